// Stand-in for the QQ SDK's UserInfo (user-profile requests). The login code only declares a
// field of this type, so the class is empty.
package com.tencent.connect;

public class UserInfo {
}

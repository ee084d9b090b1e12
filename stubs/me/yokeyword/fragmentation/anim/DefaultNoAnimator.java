// Stand-in for Fragmentation's DefaultNoAnimator: a FragmentAnimator with no animations.
package me.yokeyword.fragmentation.anim;

public class DefaultNoAnimator extends FragmentAnimator {
    public DefaultNoAnimator() {
        super(0, 0, 0, 0);
    }
}

package android.support.v7.graphics.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

class n extends DrawableContainer.DrawableContainerState {
    /**
     * One state set per child, indexed like the children. It is shared with the source until mutate()
     * copies it.
     */
    int[][] mStateSets;

    n(n source, m owner, Resources resources) {
        super(source, owner, resources);
        if (source != null) {
            this.mStateSets = source.mStateSets;
            return;
        }
        this.mStateSets = new int[mDrawables.length][];
    }

    @Override
    void mutate() {
        // Clones both the outer array and each inner set, so whoever still shares the old array is
        // unaffected. Null entries stay null.
        int[][] copy = new int[this.mStateSets.length][];
        for (int length = this.mStateSets.length - 1; length >= 0; length--) {
            copy[length] = this.mStateSets[length] != null ? this.mStateSets[length].clone() : null;
        }
        this.mStateSets = copy;
    }

    final int indexOfStateSet(int[] stateSet) {
        int[][] stateSets = this.mStateSets;
        int childCount = this.mNumChildren;
        // The first match wins, so earlier children take priority.
        for (int i = 0; i < childCount; i++) {
            if (StateSet.stateSetMatches(stateSets[i], stateSet)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Drawable newDrawable() {
        return new m(this, null);
    }

    @Override
    public Drawable newDrawable(Resources resources) {
        return new m(this, resources);
    }

    @Override
    public final void growArray(int oldSize, int newSize) {
        super.growArray(oldSize, newSize);
        // Keeps mStateSets the same size as the grown child storage. Slots from oldSize on start as null.
        int[][] grown = new int[newSize][];
        System.arraycopy(this.mStateSets, 0, grown, 0, oldSize);
        this.mStateSets = grown;
    }
}

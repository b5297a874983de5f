package android.support.v7.graphics.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

// This is a Drawable wrapper class that can hold multiple child drawables to
// let user set different drawable for different state.
class m extends DrawableContainer {
    private n mStateListState;
    private boolean mMutated;

    m() {
        this(null, null);
    }

    @Override // android.graphics.drawable.Drawable
    protected boolean onStateChange(int[] state) {
        boolean onStateChange = super.onStateChange(state);
        int index = this.mStateListState.indexOfStateSet(state);
        // No child matched the state, so take the first entry that matches WILD_CARD. If that also
        // fails, -1 is passed to selectDrawable(int).
        if (index < 0) {
            index = this.mStateListState.indexOfStateSet(StateSet.WILD_CARD);
        }
        // selectDrawable(index) runs first, so the child switch happens even when super already reported a change.
        return selectDrawable(index) || onStateChange;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public Drawable mutate() {
        // The mMutated flag makes the state-set copy happen at most once per drawable.
        if (!mMutated && super.mutate() == this) {
            this.mStateListState.mutate();
            this.mMutated = true;
        }
        return this;
    }

    @Override
    n cloneConstantState() {
        return new n(this.mStateListState, this, null);
    }

    @Override
    public void applyTheme(Resources.Theme t) {
        super.applyTheme(t);
        // Selects the child again after the theme is applied.
        onStateChange(getState());
    }

    @Override
    protected void setConstantState(DrawableContainer.DrawableContainerState constantState) {
        super.setConstantState(constantState);
        if (constantState instanceof n) {
            this.mStateListState = (n) constantState;
        }
    }

    m(n source, Resources resources) {
        setConstantState(new n(source, this, resources));
        onStateChange(getState());
    }

    m(byte b) {}
}

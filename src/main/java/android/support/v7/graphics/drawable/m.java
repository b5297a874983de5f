package android.support.v7.graphics.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.StateSet;

// This is a Drawable wrapper class that can hold multiple child drawables to
// let user set different drawable for different state.
class m extends DrawableContainer {
    private n c_4;
    private boolean d;

    @Override // android.support.v7.graphics.drawable.DrawableContainer
    DrawableContainer.DrawableContainerState cloneConstantState() {
        return a();
    }

    m() {
        this((n) null, (Resources) null);
    }

    @Override // android.graphics.drawable.Drawable
    protected boolean onStateChange(int[] state) {
        boolean onStateChange = super.onStateChange(state);
        int b = this.c_4.b(state);
        // No child matched the state, so take the first entry that matches WILD_CARD. If that also
        // fails, -1 is passed to selectDrawable(int).
        if (b < 0) {
            b = this.c_4.b(StateSet.WILD_CARD);
        }
        // selectDrawable(b) runs first, so the child switch happens even when super already reported a change.
        return selectDrawable(b) || onStateChange;
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public Drawable mutate() {
        // Flag d makes the state-set copy happen at most once per drawable.
        if (!d && super.mutate() == this) {
            this.c_4.mutate();
            this.d = true;
        }
        return this;
    }

    n a() {
        return new n(this.c_4, this, (Resources) null);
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
            this.c_4 = (n) constantState;
        }
    }

    m(n source, Resources resources) {
        setConstantState(new n(source, this, resources));
        onStateChange(getState());
    }

    m(byte b) {}
}

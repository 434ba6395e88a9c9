/*
 * Stores the latest input for four directions as separate magnitudes that callers read back
 * through getters. The balance methods split one signed value into one side of a pair and clear
 * the other side. getHorizontalBalance recombines the pair as left minus right.
 */
package pl.talvolor.formularacing.game.gui.controls;

public class ArrowControlAdapter implements ArrowControlListener {

    /**
     * This flag is only stored and returned here.
     */
    private boolean useValue = false;

    private float left = 0f;
    private float right = 0f;
    private float up = 0f;
    private float down = 0f;

    @Override
    public void initControler() {
    }

    @Override
    public boolean isUseValue() {
        return useValue;
    }

    @Override
    public void setUseValue(boolean useValue) {
        this.useValue = useValue;
    }

    @Override
    public void left(float value) {
        this.left = value;
    }

    @Override
    public void right(float value) {
        this.right = value;
    }

    @Override
    public void up(float value) {
        this.up = value;
    }

    @Override
    public void down(float value) {
        this.down = value;
    }

    @Override
    public void reset() {
        resetVerticalBalance();
        resetHorizontalBalance();
    }

    public void resetVerticalBalance() {
        up = 0;
        down = 0;
    }

    public void resetHorizontalBalance() {
        left = 0;
        right = 0;
    }

    public float getLeft() {
        return left;
    }

    public float getRight() {
        return right;
    }

    public float getUp() {
        return up;
    }

    public float getDown() {
        return down;
    }

    @Override
    public void horizontalBalance(float value) {
        this.resetHorizontalBalance();
        if (value < 0) {
            // A negative value goes to left as its magnitude. For example, -0.5 gives left=0.5 and
            // right=0, and getHorizontalBalance then returns 0.5, the opposite sign of the value
            // passed in.
            left = -value;
        } else {
            right = value;
        }
    }

    @Override
    public void verticalBalance(float value) {
        this.resetVerticalBalance();
        // Negative values count as down, and zero or positive values count as up.
        // verticalBalance(0) leaves both at zero, because the reset already cleared them.
        if (value < 0) {
            down = -value;
        } else {
            up = value;
        }
    }

    @Override
    public float getHorizontalBalance() {
        return left - right;
    }

    @Override
    public String toString() {
        return "balance: left=" + left + " right=" + right + " up=" + up + " down=" + down;
    }
}

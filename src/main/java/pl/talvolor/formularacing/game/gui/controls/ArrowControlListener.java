/*
 * Contract for taking directional input, either one direction at a time or as signed horizontal
 * and vertical balances, plus a use-value flag that implementations store and report.
 */
package pl.talvolor.formularacing.game.gui.controls;

public interface ArrowControlListener {
    void initControler();
    boolean isUseValue();
    void setUseValue(boolean useValue);
    void left(float value);
    void right(float value);
    void up(float value);
    void down(float value);
    void reset();
    void horizontalBalance(float value);
    void verticalBalance(float value);
    float getHorizontalBalance();
}

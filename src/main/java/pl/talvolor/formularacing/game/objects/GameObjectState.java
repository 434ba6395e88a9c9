/*
 * Life-cycle states with a display name and index each; the shown code compares states by identity
 * only, so neither value affects transitions.
 */
package pl.talvolor.formularacing.game.objects;

public enum GameObjectState {
    INACTIVE("inactive", 1),
    LIVE("live", 2),
    DAYING("dying", 3),
    DEAD("dead", 4),
    WAIT_FOR_REMOVAL("wait_for_remove", 100);

    String name;
    int index;

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    GameObjectState(String name, int index) {
        this.name = name;
        this.index = index;
    }
}

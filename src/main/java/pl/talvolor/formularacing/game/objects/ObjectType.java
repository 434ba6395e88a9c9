/*
 * Kinds of collidable object; the index sets the order used by `CollidableObject.compareTo`, from
 * ITEM (3) lowest to NOT_DEFINED (100) highest. `TRACK` carries the type string "wall".
 */
package pl.talvolor.formularacing.game.objects;

public enum ObjectType {
    PLAYER_CAR("player_car", 10),
    PLAYER_AI("player_ai", 20),
    ITEM("item", 3),
    BULLET("bullet", 4),
    TRACK("wall", 5),
    CHECKPOINT("checkpoint", 6),
    FINISH("finish", 7),
    GHOST("ghost", 8),
    NOT_DEFINED("not_defined", 100);

    String type;
    int index;

    public String getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    ObjectType(String type, int index) {
        this.type = type;
        this.index = index;
    }
}

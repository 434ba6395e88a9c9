package pl.talvolor.formularacing.game.effects;

/**
 * Lists the particle effects that GameEffect can load, each holding its .pfx file name inside the
 * particles folder.
 */
public enum GameEffectType {
    NITRO("nitro.pfx"),
    COLLECT_COIN("collectCoin.pfx"),
    COLLECT("collect.pfx");
    String type;

    public String getType() {
        return type;
    }

    GameEffectType(String type){
        this.type = type;
    }
}

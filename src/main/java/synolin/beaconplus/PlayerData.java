package synolin.beaconplus;

import org.bukkit.entity.Player;

import synolin.beaconplus.config.Section;

public class PlayerData {
    private Player player;
    private Language language;
    private boolean showAnimation = true;
    private boolean showParticle = true;

    public PlayerData(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public Language getLanguage() {
        return language;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    public boolean isShowAnimation() {
        return showAnimation;
    }

    public void setShowAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
    }

    public boolean isShowParticle() {
        return showParticle;
    }

    public void setShowParticle(boolean showParticle) {
        this.showParticle = showParticle;
    }

    public void serialize(Section section) {
        section.set("Language", language == null ? null : language.getName());
        section.set("Show Animation", showAnimation);
        section.set("Show Particle", showParticle);
    }

    public void deserialize(Section section) {
        language = section.getString("Language").flatMap(name -> BeaconAPI.getAPI().getLanguageList().stream()
                .filter(l -> l.getName().equals(name)).findAny()).orElse(null);
        showAnimation = section.getBoolean("Show Animation").orElse(true);
        showParticle = section.getBoolean("Show Particle").orElse(true);
    }
}

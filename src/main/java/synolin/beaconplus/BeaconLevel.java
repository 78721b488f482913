package synolin.beaconplus;

import java.util.ArrayList;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import synolin.beaconplus.effects.BeaconEffect;
import synolin.beaconplus.effects.BeaconTier;
import synolin.beaconplus.effects.BeaconTierEffect;
import synolin.beaconplus.effects.PassiveBeaconTierEffect;
import synolin.beaconplus.events.BeaconEffectTakeEvent;

public class BeaconLevel {
    private final BeaconEffect effect;
    private int level;
    private int selectedLevel;

    public BeaconLevel(Raw raw, BeaconEffect effect) {
        this.effect = effect;
        this.level = raw.getLevel();
        this.selectedLevel = raw.getSelectedLevel();
    }

    public BeaconEffect getEffect() {
        return effect;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getSelectedLevel() {
        return selectedLevel;
    }

    public boolean isActivated() {
        return selectedLevel > 0;
    }

    public void handleChangeSelectedLevel(Player player, BeaconData beaconData, int newLevel) {
        if (newLevel == selectedLevel) return;
        if (effect.hasTier(selectedLevel)) {
            BeaconTier tier = effect.getTier(selectedLevel);
            for (LivingEntity entity : new ArrayList<>(beaconData.getEntityList())) {
                for (BeaconTierEffect tierEffect : tier.getEffectList()) {
                    if (tierEffect instanceof PassiveBeaconTierEffect passive
                            && !new BeaconEffectTakeEvent(beaconData, effect, tier, tierEffect, entity).callAndCheck()) {
                        passive.handleLeave(entity, beaconData);
                    }
                }
            }
        }
        selectedLevel = newLevel;
    }

    public record Raw(String effectId, int level, int selectedLevel) {
        public String getEffectId() {
            return effectId;
        }

        public int getLevel() {
            return level;
        }

        public int getSelectedLevel() {
            return selectedLevel;
        }
    }
}

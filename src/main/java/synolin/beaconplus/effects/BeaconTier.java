/*
 * Holds one level of a beacon effect as read from config: its condition, upgrade condition, power
 * consumption, costs and effects. Costs and effects are resolved during construction against the
 * economy services and effect parsers held by BeaconAPI, so both must be registered before any
 * tier is parsed. The tier also acts as a passive effect itself, passing handle and handleLeave on
 * to each passive effect it contains.
 */
package synolin.beaconplus.effects;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import org.bukkit.entity.LivingEntity;

import synolin.beaconplus.BeaconAPI;
import synolin.beaconplus.BeaconData;
import synolin.beaconplus.condition.EntityCondition;
import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.economy.Cost;
import synolin.beaconplus.economy.EconomyService;

@Getter
public class BeaconTier implements PassiveBeaconTierEffect {
    private final List<BeaconTierEffect> effectList = new ArrayList<>();
    private final List<Cost> costList = new ArrayList<>();
    private final EntityCondition condition;
    private final EntityCondition upgradeCondition;
    private final int powerConsumption;

    public BeaconTier(MapSection section) {
        BeaconAPI api = BeaconAPI.getAPI();
        condition = section.getMap("Condition").map(EntityCondition::parse).orElse(EntityCondition.ALWAYS);
        upgradeCondition = section.getMap("Upgrade Condition").map(EntityCondition::parse).orElse(EntityCondition.ALWAYS);
        powerConsumption = section.getInteger("Power Consumption").orElse(0);
        MapSection costs = section.getMap("Cost").orElseGet(MapSection::empty);
        // Each key under Cost names an economy service; names not in the registry are skipped, and
        // an amount that getDouble does not yield becomes 0.
        for (String economy : costs.keySet()) {
            EconomyService service = api.getEconomyServiceMap().get(economy);
            if (service != null) {
                costList.add(new Cost(service, costs.getDouble(economy).orElse(0D)));
            }
        }
        MapSection effects = section.getMap("Effects").orElseGet(MapSection::empty);
        // The key of each entry under Effects is only a label; its Type value picks the parser,
        // and an entry whose Type finds no parser is dropped.
        for (String name : effects.keySet()) {
            MapSection effect = effects.getMap(name).orElseGet(MapSection::empty);
            EffectParser parser = api.getEffectParser(effect.getString("Type").orElse(""));
            if (parser != null) {
                effectList.add(parser.parse(effect));
            }
        }
    }

    @Override
    public void handle(LivingEntity entity, BeaconData beaconData) {
        for (BeaconTierEffect effect : effectList) {
            // Effects that are not passive are stored but skipped here, because they do not take
            // per-entity calls.
            if (effect instanceof PassiveBeaconTierEffect passive) passive.handle(entity, beaconData);
        }
    }

    @Override
    public void handleLeave(LivingEntity entity, BeaconData beaconData) {
        for (BeaconTierEffect effect : effectList) {
            if (effect instanceof PassiveBeaconTierEffect passive) passive.handleLeave(entity, beaconData);
        }
    }
}

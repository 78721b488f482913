/*
 * Builds yes/no tests on living entities from a small text language, and rewrites those tests into
 * shorter equivalent trees. compileFilter reads operands and folds them left to right into And, Or
 * and Xor nodes, with an optional not on each operand. An operand is either a name looked up in
 * filterByName or a bracketed group compiled recursively. simplify tries each rule in SIMPLIFIER
 * on the root, simplifies every rewrite again, and keeps the candidate whose leaf counts score
 * lowest. The toString methods render a tree as text built from brace-enclosed keys, and accept
 * evaluates the tree against one entity.
 */
package synolin.beaconplus.condition;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.UnaryOperator;

import org.bukkit.entity.Animals;
import org.bukkit.entity.Creature;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Tameable;

import synolin.beaconplus.StringTokenizer;

public interface EntityFilter {
    
    /**
     * Strips one outer pair of brackets, so "(A {OR} B)" becomes "A {OR} B". Or, And and Xor call
     * this on a child of their own type, so a chain of the same operator prints flat.
     */
    static String toString(EntityFilter filter) {
        String string = filter.toString();
        if (string.startsWith("(") && string.endsWith(")")) {
            string = string.substring(1, string.length()-1);
        }
        return string;
    }
    
    static EntityFilter compileFilter(String string) {
        string = string.trim();
        return compileFilter(new StringTokenizer(string));
    }

    /**
     * Operators have no precedence: operands are combined strictly in reading order, so "animals
     * or tamed and monster" yields ((ANIMALS or TAMED) and MONSTER). Each pass reads one operator
     * (none before the first operand), then an optional not, then one operand.
     */
    static EntityFilter compileFilter(StringTokenizer token) {
        EntityFilter filter = null;
        while (token.hasNext()) {
            token.eatWhitespace();
            // -1: first operand, 1: and, 2: or, 3: xor, 0: unknown operator; applied left to right
            int operator = filter == null ? -1 : token.eatWord("and", true) != null || token.eatWord("&&", false) != null || token.eatWord("&", false) != null ? 1 : token.eatWord("or", true) != null || token.eatWord("||", false) != null || token.eatWord("|", false) != null ? 2 : token.eatWord("xor", true) != null || token.eatWord("^", false) != null ? 3 : 0;
            // Reached when a filter already exists but none of the operator spellings matched. The
            // word eaten here is used only for the message.
            if (operator == 0) {
                throw new IllegalArgumentException("invalid operator: " + token.eatWord());
            }
            token.eatWhitespace();
            // The not applies only to the operand that follows, never to the filter built so far.
            boolean not = token.eatWord("not", true) != null || token.eatWord("!", false) != null;
            token.eatWhitespace();
            // A bracketed group is compiled by a recursive call on its own tokenizer. Brackets are
            // the only way to override the left-to-right order.
            StringTokenizer group = token.eatGroup();
            if (group != null) {
                if (operator == -1) {
                    filter = not ? negate(compileFilter(group)) : compileFilter(group);
                } else if (operator == 1) {
                    filter = and(filter, not ? negate(compileFilter(group)) : compileFilter(group));
                } else if (operator == 2) {
                    filter = or(filter, not ? negate(compileFilter(group)) : compileFilter(group));
                } else {
                    filter = xor(filter, not ? negate(compileFilter(group)) : compileFilter(group));
                }
                // Skips the name lookup, because the group has already served as this pass's
                // operand.
                continue;
            }
            StringTokenizer word = token.eatWord();
            if (word == null) {
                throw new IllegalArgumentException("invalid statement");
            }
            // Every key in filterByName is upper case, so upper-casing the word makes names
            // case-insensitive.
            String string = word.toString().toUpperCase();
            EntityFilter result = filterByName.get(string);
            if (result == null) {
                throw new IllegalArgumentException("unknown filter: " + string);
            }
            if (not) {
                result = negate(result);
            }
            if (operator == -1) {
                filter = result;
            } else if (operator == 1) {
                filter = and(filter, result);
            } else if (operator == 2) {
                filter = or(filter, result);
            } else {
                filter = xor(filter, result);
            }
        }
        // Null when the tokenizer had nothing to read, because filter is assigned only inside the
        // loop.
        return filter;
    }
    
    /**
     * With a fresh history the inner call's first add always succeeds, so it never returns null
     * here. The fallback only matches the inner method's contract.
     */
    static EntityFilter simplify(EntityFilter filter) {
        EntityFilter simplify = simplify(new HashSet<>(), filter);
        return simplify == null ? filter : simplify;
    }

    /**
     * Order matters only for ties. Candidates are later sorted with List.sort, which is stable, so
     * among equally scored results the one from the earlier rule wins.
     */
    UnaryOperator<EntityFilter>[] SIMPLIFIER = new ArrayList<UnaryOperator<EntityFilter>>() {{
        add(EntityFilter::checkAbsorption);
        add(EntityFilter::checkComplementary);
        add(EntityFilter::checkDeMorgan);
        add(EntityFilter::checkIdempotent);
        add(EntityFilter::checkDoubleNegation);
    }}.toArray(new UnaryOperator[0]);
    
    /**
     * Explores every rewrite chain depth first, and each rule looks only at the root of the tree
     * it gets. Each rule's output is simplified again with a copy of the history, so trees visited
     * in one branch do not block a sibling branch. Returns null when this filter was already seen
     * on the current chain, which ends a chain that returns to an earlier tree. Returns filter
     * itself when no rule applies.
     */
    static EntityFilter simplify(Set<EntityFilter> history, EntityFilter filter) {
        if (history.add(filter)) {
            // Pairs each candidate with its leaf counts, so each map is built once rather than on
            // every comparison.
            class Result {
                final EntityFilter simplified;
                final Map<EntityFilter, Integer> prepositionCounts;

                Result(EntityFilter simplified, Map<EntityFilter, Integer> prepositionCounts) {
                    this.simplified = simplified;
                    this.prepositionCounts = prepositionCounts;
                }
            }
            List<Result> resultList = new ArrayList<>();
            for (UnaryOperator<EntityFilter> simplifier : SIMPLIFIER) {
                EntityFilter simplified = simplifier.apply(filter);
                if (simplified != null) {
                    EntityFilter simplify = simplify(new HashSet<>(history), simplified);
                    // A candidate equal to one already kept is dropped. Because Or, And and Xor
                    // compare their operands in either order, A or B and B or A count as one.
                    if (simplify != null && !resultList.stream().anyMatch(a -> a.simplified.equals(simplify))) {
                        resultList.add(new Result(simplify, countPrepositions(new HashMap<>(), simplify)));
                    }
                }
            }
            resultList.sort((x, y) -> PREPOSITION_COMPARATOR.compare(x.prepositionCounts, y.prepositionCounts));
            // Sorting puts the lowest score under PREPOSITION_COMPARATOR first.
            return !resultList.isEmpty() ? resultList.get(0).simplified : filter;
        }
        return null;
    }

    Comparator<Map<EntityFilter, Integer>> PREPOSITION_COMPARATOR = prepositionComparator();

    /**
     * Scores two leaf-count maps against each other, one point per leaf found in either map. A
     * leaf missing from one side scores for the side that has it. A leaf in both scores for the
     * side whose count is not smaller, and ties go to the first map. The map with fewer points
     * sorts first. Example: {A:1} against {A:2} scores 0 to 1, so the first map sorts earlier.
     * {A:2} against {A:1, B:1} scores 1 to 1, so they tie.
     */
    static Comparator<Map<EntityFilter, Integer>> prepositionComparator() {
        return (o1, o2) -> {
            int aScore = 0;
            int bScore = 0;
            Set<EntityFilter> keys = new HashSet<>(o1.keySet());
            keys.addAll(o2.keySet());
            for (EntityFilter key : keys) {
                Integer aVal = o1.get(key);
                Integer bVal = o2.get(key);
                if (aVal == null && bVal == null) {
                    continue;
                }
                if (aVal == null) {
                    bScore++;
                    continue;
                }
                if (bVal == null) {
                    aScore++;
                    continue;
                }
                if (aVal < bVal) {
                    bScore++;
                } else {
                    aScore++;
                }
            }
            return Integer.compare(aScore, bScore);
        };
    }

    /**
     * Counts how often each leaf occurs, walking through Negate, And, Or and Xor. Negation is not
     * counted, so A and not A both add to A. Example: (A and not A) or B gives {A:2, B:1}. The
     * given map is filled and returned, so callers pass a new one.
     */
    static Map<EntityFilter, Integer> countPrepositions(Map<EntityFilter, Integer> map, EntityFilter e) {
        if (e instanceof Negate) {
            return countPrepositions(map, ((Negate) e).filter);
        } else if (e instanceof And) {
            countPrepositions(map, ((And) e).filter);
            countPrepositions(map, ((And) e).filter2);
            return map;
        } else if (e instanceof Or) {
            countPrepositions(map, ((Or) e).filter);
            countPrepositions(map, ((Or) e).filter2);
            return map;
        } else if (e instanceof Xor) {
            countPrepositions(map, ((Xor) e).filter);
            countPrepositions(map, ((Xor) e).filter2);
            return map;
        } else {
            Integer value = map.getOrDefault(e, 0);
            map.put(e, value + 1);
            return map;
        }
    }

    /**
     * Removes a repeated operand of a root Or or And. A or A becomes A, and A or (B or A) becomes
     * B or A, because contains searches the other side's chain of the same operator. Returns null
     * when there is no such repeat.
     */
    static EntityFilter checkIdempotent(EntityFilter filter) {
        if (filter instanceof Or) {
            if (contains(((Or) filter).filter, ((Or) filter).filter2, Or.class)) {
                return ((Or) filter).filter2;
            }
            if (contains(((Or) filter).filter2, ((Or) filter).filter, Or.class)) {
                return ((Or) filter).filter;
            }
        }
        if (filter instanceof And) {
            if (contains(((And) filter).filter, ((And) filter).filter2, And.class)) {
                return ((And) filter).filter2;
            }
            if (contains(((And) filter).filter2, ((And) filter).filter, And.class)) {
                return ((And) filter).filter;
            }
        }
        return null;
    }

    /**
     * Not not A becomes A; a single Negate gives null.
     */
    static EntityFilter checkDoubleNegation(EntityFilter filter) {
        if (filter instanceof Negate && ((Negate) filter).filter instanceof Negate) {
            return ((Negate) ((Negate) filter).filter).filter;
        }
        return null;
    }

    /**
     * Checks one level only, using equals. It is true when one side is a Negate whose child equals
     * the other side: A against not A, or not A against not not A.
     */
    static boolean isNegated(EntityFilter a, EntityFilter b) {
        if (a instanceof Negate && ((Negate) a).filter.equals(b)) {
            return true;
        }
        if (b instanceof Negate && ((Negate) b).filter.equals(a)) {
            return true;
        }
        return false;
    }

    static EntityFilter checkDistributive(EntityFilter filter) {
        if (filter instanceof And) {
            if (((And) filter).filter instanceof Or) {
                return or(and(((And) filter).filter2, ((Or) ((And) filter).filter).filter), and(((And) filter).filter2, ((Or) ((And) filter).filter).filter2));
            }
            if (((And) filter).filter2 instanceof Or) {
                return or(and(((And) filter).filter, ((Or) ((And) filter).filter2).filter), and(((And) filter).filter, ((Or) ((And) filter).filter2).filter2));
            }
        }
        if (filter instanceof Or) {
            if (((Or) filter).filter instanceof And) {
                return and(or(((Or) filter).filter2, ((And) ((Or) filter).filter).filter), or(((Or) filter).filter2, ((And) ((Or) filter).filter).filter2));
            }
            if (((Or) filter).filter2 instanceof And) {
                return and(or(((Or) filter).filter, ((And) ((Or) filter).filter2).filter), or(((Or) filter).filter, ((And) ((Or) filter).filter2).filter2));
            }
        }
        return null;
    }

    /**
     * A or not A becomes TRUE, and A and not A becomes FALSE. This applies only when the root's
     * two operands directly negate each other.
     */
    static EntityFilter checkComplementary(EntityFilter filter) {
        if (filter instanceof Or) {
            if (isNegated(((Or) filter).filter, ((Or) filter).filter2)) {
                return TRUE;
            }
        }
        if (filter instanceof And) {
            if (isNegated(((And) filter).filter, ((And) filter).filter2)) {
                return FALSE;
            }
        }
        return null;
    }

    /**
     * De Morgan: not (A and B) becomes not A or not B, and not (A or B) becomes not A and not B.
     * An Xor inside a Negate is left alone.
     */
    static EntityFilter checkDeMorgan(EntityFilter filter) {
        if (filter instanceof Negate) {
            EntityFilter inner = ((Negate) filter).filter;
            if (inner instanceof And) {
                return or(
                        negate(((And) inner).filter),
                        negate(((And) inner).filter2)
                );
            }
            if (inner instanceof Or) {
                return and(
                        negate(((Or) inner).filter),
                        negate(((Or) inner).filter2)
                );
            }
        }
        return null;
    }

    /**
     * Searches collections for a subtree equal to filter, descending only through nodes of the
     * given type. Any other node, including one of the other operator, is compared whole. Example:
     * contains(A, B and (C and A), And) is true, but contains(A, B and (C or A), And) is false.
     * When collections is not of that type, this is plain equality.
     */
    static boolean contains(EntityFilter filter, EntityFilter collections, Class<? extends EntityFilter> type) {
        if (collections instanceof And && type == And.class) {
            return contains(filter, ((And) collections).filter, type) || contains(filter, ((And) collections).filter2, type);
        }
        if (collections instanceof Or && type == Or.class) {
            return contains(filter, ((Or) collections).filter, type) || contains(filter, ((Or) collections).filter2, type);
        }
        return filter.equals(collections);
    }

    /**
     * Absorption: (A and B) or A becomes A, and (A or B) and A becomes A, with either operand
     * order. The kept operand must be found by contains inside the other operand's chain.
     */
    static EntityFilter checkAbsorption(EntityFilter filter) {
        if (filter instanceof Or) {
            if (((Or) filter).filter instanceof And && contains(((Or) filter).filter2, ((Or) filter).filter, And.class)) {
                return ((Or) filter).filter2;
            }
            if (((Or) filter).filter2 instanceof And && contains(((Or) filter).filter, ((Or) filter).filter2, And.class)) {
                return ((Or) filter).filter;
            }
        }
        if (filter instanceof And) {
            if (((And) filter).filter instanceof Or && contains(((And) filter).filter2, ((And) filter).filter, Or.class)) {
                return ((And) filter).filter2;
            }
            if (((And) filter).filter2 instanceof Or && contains(((And) filter).filter, ((And) filter).filter2, Or.class)) {
                return ((And) filter).filter;
            }
        }
        return null;
    }

    /**
     * TRUE and FALSE use the default identity equals, so during simplification each matches only
     * itself.
     */
    EntityFilter TRUE = new EntityFilter() {
        @Override
        public boolean accept(LivingEntity entity) {
            return true;
        }

        @Override
        public String toString() {
            return "true";
        }
    };

    EntityFilter FALSE = new EntityFilter() {
        @Override
        public boolean accept(LivingEntity entity) {
            return false;
        }

        @Override
        public String toString() {
            return "false";
        }
    };

    /**
     * The named filters' toString returns a brace-enclosed key rather than readable text, and the
     * combinators embed those keys in their own output.
     */
    EntityFilter IS_CREATURE = new EntityFilter() {
        @Override
        public boolean accept(LivingEntity entity) {
            return entity instanceof Creature;
        }

        @Override
        public String toString() {
            return "{language.filter.CREATURE}";
        }
    };

    EntityFilter IS_TAMED = new EntityFilter() {
        @Override
        public boolean accept(LivingEntity entity) {
            // An entity that is not Tameable is rejected before the cast, so no cast failure can
            // occur.
            return entity instanceof Tameable && ((Tameable) entity).isTamed();
        }

        @Override
        public String toString() {
            return "{language.filter.TAMED}";
        }
    };

    EntityFilter IS_ANIMALS = new EntityFilter() {
        @Override
        public boolean accept(LivingEntity entity) {
            return entity instanceof Animals;
        }

        @Override
        public String toString() {
            return "{language.filter.ANIMALS}";
        }
    };

    EntityFilter IS_MONSTER = new EntityFilter() {
        @Override
        public boolean accept(LivingEntity entity) {
            return entity instanceof Monster;
        }

        @Override
        public String toString() {
            return "{language.filter.MONSTER}";
        }
    };

    /**
     * Interface fields are set in textual order, so this map must stay below the IS_ constants or
     * it would store null values. Each EntityType adds a MatchType under its enum name.
     */
    Map<String, EntityFilter> filterByName = new HashMap<String, EntityFilter>() {
        {
            put("ANIMALS", EntityFilter.isAnimals());
            put("CREATURE", EntityFilter.isCreature());
            put("TAMED", EntityFilter.isTamed());
            put("MONSTER", EntityFilter.isMonster());
            for (EntityType type : EntityType.values()) {
                put(type.name(), EntityFilter.matchType(type));
            }
        }
    };

    static EntityFilter isAnimals() {
        return IS_ANIMALS;
    }

    static EntityFilter isMonster() {
        return IS_MONSTER;
    }

    static EntityFilter isTamed() {
        return IS_TAMED;
    }

    static EntityFilter isCreature() {
        return IS_CREATURE;
    }

    /**
     * Builds a new instance on each call. MatchType equality compares only the type, so two
     * instances for the same type are interchangeable during simplification.
     */
    static EntityFilter matchType(EntityType type) {
        return new MatchType(type);
    }

    static EntityFilter negate(EntityFilter filter) {
        return new Negate(filter);
    }

    static EntityFilter and(EntityFilter filter, EntityFilter filter2) {
        return new And(filter, filter2);
    }

    static EntityFilter or(EntityFilter filter, EntityFilter filter2) {
        return new Or(filter, filter2);
    }

    static EntityFilter xor(EntityFilter filter, EntityFilter filter2) {
        return new Xor(filter, filter2);
    }

    /**
     * Evaluates the filter against one entity; the combinators evaluate their children through
     * this same method.
     */
    boolean accept(LivingEntity entity);

    class Or implements EntityFilter {
        private final EntityFilter filter;
        private final EntityFilter filter2;

        public Or(EntityFilter filter, EntityFilter filter2) {
            this.filter = filter;
            this.filter2 = filter2;
        }

        @Override
        public boolean accept(LivingEntity entity) {
            // Short-circuits: filter2 is not evaluated when filter accepts.
            return filter.accept(entity) || filter2.accept(entity);
        }

        @Override
        public String toString() {
            // A child Or prints without its brackets, so (A or B) or C prints as "(A
            // {language.filter.OR} B {language.filter.OR} C)". Children of other types keep their
            // brackets.
            return "(" + (filter instanceof Or ? EntityFilter.toString(filter) : filter) + " {language.filter.OR} " + (filter2 instanceof Or ? EntityFilter.toString(filter2) : filter2) + ")";
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (!(o instanceof Or)) {
                return false;
            }

            Or or = (Or) o;
            // Operand order is ignored, so A or B equals B or A.
            return (filter.equals(or.filter) && filter2.equals(or.filter2)) || (filter.equals(or.filter2) && filter2.equals(or.filter));
        }

        @Override
        public int hashCode() {
            return Objects.hash(filter, filter2);
        }
    }

    class And implements EntityFilter {
        private final EntityFilter filter;
        private final EntityFilter filter2;

        public And(EntityFilter filter, EntityFilter filter2) {
            this.filter = filter;
            this.filter2 = filter2;
        }

        @Override
        public boolean accept(LivingEntity entity) {
            // Short-circuits: filter2 is not evaluated when filter rejects.
            return filter.accept(entity) && filter2.accept(entity);
        }

        @Override
        public String toString() {
            return "(" + (filter instanceof And ? EntityFilter.toString(filter) : filter) + " {language.filter.AND} " + (filter2 instanceof And ? EntityFilter.toString(filter2) : filter2) + ")";
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (!(o instanceof And)) {
                return false;
            }

            And and = (And) o;
            // Operand order is ignored, as in Or.
            return (filter.equals(and.filter) && filter2.equals(and.filter2)) || (filter.equals(and.filter2) && filter2.equals(and.filter));
        }

        @Override
        public int hashCode() {
            return Objects.hash(filter, filter2);
        }
    }

    class Negate implements EntityFilter {
        private final EntityFilter filter;

        public Negate(EntityFilter filter) {
            this.filter = filter;
        }

        @Override
        public boolean accept(LivingEntity entity) {
            return !filter.accept(entity);
        }

        @Override
        public String toString() {
            // A compound child keeps its brackets, so not (A and B) prints as
            // "{language.filter.NOT} (A {language.filter.AND} B)".
            return "{language.filter.NOT} " + (filter instanceof Negate ? EntityFilter.toString(filter) : filter);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (!(o instanceof Negate)) {
                return false;
            }

            Negate negate = (Negate) o;
            // Equality is structural only, so not not A does not equal A; checkDoubleNegation
            // performs that rewrite instead.
            return filter.equals(negate.filter);
        }

        @Override
        public int hashCode() {
            return Objects.hash(filter);
        }
    }

    class Xor implements EntityFilter {
        private final EntityFilter filter;
        private final EntityFilter filter2;

        public Xor(EntityFilter filter, EntityFilter filter2) {
            this.filter = filter;
            this.filter2 = filter2;
        }

        @Override
        public boolean accept(LivingEntity entity) {
            // Both sides are always evaluated, because exclusive or needs both results. It accepts
            // when exactly one child accepts.
            return filter.accept(entity) ^ filter2.accept(entity);
        }

        @Override
        public String toString() {
            return "(" + (filter instanceof Xor ? EntityFilter.toString(filter) : filter) + " {language.filter.XOR} " + (filter2 instanceof Xor ? EntityFilter.toString(filter2) : filter2) + ")";
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (!(o instanceof Xor)) {
                return false;
            }

            Xor xor = (Xor) o;
            // Operand order is ignored, as in Or and And.
            return (filter.equals(xor.filter) && filter2.equals(xor.filter2)) || (filter.equals(xor.filter2) && filter2.equals(xor.filter));
        }

        @Override
        public int hashCode() {
            return Objects.hash(filter, filter2);
        }
    }

    class MatchType implements EntityFilter {
        private final EntityType type;

        public MatchType(EntityType type) {
            this.type = type;
        }

        @Override
        public boolean accept(LivingEntity entity) {
            // Passes only entities whose type is exactly this enum constant.
            return entity.getType() == type;
        }

        @Override
        public String toString() {
            // Builds a key from the enum name under OTHER; for example, ZOMBIE gives
            // "{language.filter.OTHER.ZOMBIE}".
            return "{language.filter.OTHER." + type.name() + "}";
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (!(o instanceof MatchType)) {
                return false;
            }

            MatchType type = (MatchType) o;
            return this.type == type.type;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type);
        }
    }
}

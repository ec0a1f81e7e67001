/*
 * Checks the data consistency test generators against the shop CRUD fixture. A helper puts a
 * matrix into a detached tree node, builds a generator from that node through a level constructor,
 * runs it and returns the generator's map from entity name to ordered step strings. The tests
 * compare exact step lists at the NR level, check that the unions level drops an entity's create
 * and reads once their cells are blanked, and sweep all fourteen levels for traits they share.
 */
package lanmevia.utils.testing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import lanmevia.CrudFixture;
import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.model.Crud;
import lanmevia.utils.testing.highcoverage.NRGenerator;
import lanmevia.utils.testing.highcoverage.NRInfluencesGenerator;
import lanmevia.utils.testing.lowcoverage.ZeroBGenerator;
import lanmevia.utils.testing.lowcoverage.ZeroBInfluencesGenerator;
import lanmevia.utils.testing.lowcoverage.ZeroRAttributesGenerator;
import lanmevia.utils.testing.lowcoverage.ZeroRAttributesInfluencesGenerator;
import lanmevia.utils.testing.lowcoverage.ZeroRGenerator;
import lanmevia.utils.testing.lowcoverage.ZeroRInfluencesGenrator;
import lanmevia.utils.testing.mediumcoverage.OneRAttributesGenerator;
import lanmevia.utils.testing.mediumcoverage.OneRAttributesInfluencesGenerator;
import lanmevia.utils.testing.mediumcoverage.OneRAttributesWithUnionsGenerator;
import lanmevia.utils.testing.mediumcoverage.OneRAttributesWithUnionsInfluencesGenerator;
import lanmevia.utils.testing.mediumcoverage.OneRGenerator;
import lanmevia.utils.testing.mediumcoverage.OneRInfluencesGenerator;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.Test;

class DctGeneratorsTest {

    /**
     * A new CRUD node with null parent and null third argument holds the matrix, and the level
     * function turns that node into a generator. The map is read with get only after run, so it
     * holds the finished steps.
     */
    private static Map<String, List<String>> generate(Function<CrudTreeNode, DataConsistencyTestGenerator> level, Crud crud) throws Exception {
        CrudTreeNode ctn = new CrudTreeNode(null, "CRUD", null);
        ctn.getCrudTable().setCrud(crud);
        DataConsistencyTestGenerator generator = level.apply(ctn);
        // Only generators of the attributes subtype have an isValid check. It must return true
        // before run, or the test fails there. The StringBuilder collects reasons, but only the
        // boolean is asserted.
        if (generator instanceof DataConsistencyTestAttributesGenerator) {
            assertTrue(((DataConsistencyTestAttributesGenerator) generator).isValid(new StringBuilder()));
        }
        generator.run();
        return generator.get();
    }

    @Test
    void allReadsAfterEachModificationAndInfluenceReads() throws Exception {
        // These are the two functions that read User. The expected list repeats this pair after
        // each of User's create, update and delete steps.
        List<String> userReads = Arrays.asList("Login - R - User", "Buy - R - User");
        // At NR every modification of an entity is followed by every read of it. User has one
        // create, one update and one delete, each followed by its two reads, giving nine steps.
        // Order item has a create and a delete, each followed by its single Report read, giving
        // four. The map must have exactly these two keys.
        assertEquals(Map.of(
                "User", Arrays.asList("Register - C - User", userReads.get(0), userReads.get(1),
                        "Profile - U - User", userReads.get(0), userReads.get(1),
                        "Close - D - User", userReads.get(0), userReads.get(1)),
                "Order item", Arrays.asList("Buy - C - Order item", "Report - R - Order item",
                        "Close - D - Order item", "Report - R - Order item")),
                generate(NRGenerator::new, CrudFixture.shop()));
        Map<String, List<String>> withInfluences = generate(NRInfluencesGenerator::new, CrudFixture.shop());
        // Influence steps can name a different entity from the list they sit in. Index 6 of User's
        // list is Report's B mark on Order item, and index 2 of Order item's list is Login's read
        // of User.
        assertEquals("Report - B - Order item (I)", withInfluences.get("User").get(6));
        assertEquals("Login - R - User (I)", withInfluences.get("Order item").get(2));
    }

    @Test
    void unionsLevelSkipsMissingCreateAndReads() throws Exception {
        Crud crud = CrudFixture.shop();
        // Entity 1 is Order item. The NR list above shows that Buy and Report are its only create
        // and only read.
        CrudFixture.set(crud, "Buy", crud.getEntities().get(1), "", "", "");
        CrudFixture.set(crud, "Report", crud.getEntities().get(1), "", "", "");
        // Order item has no create and no read left.
        assertEquals(Arrays.asList("Close - D - Order item (0)"), generate(OneRAttributesWithUnionsGenerator::new, crud).get("Order item"));
    }

    @Test
    void everyLevelGeneratesStepsForEachEntity() throws Exception {
        // The list is in pairs: each plain level is followed by its influence variant. The i % 2
        // check below depends on this order, so a reordered list fails that assertion.
        List<Function<CrudTreeNode, DataConsistencyTestGenerator>> levels = Arrays.asList(
                ZeroBGenerator::new, ZeroBInfluencesGenerator::new, ZeroRGenerator::new, ZeroRInfluencesGenrator::new,
                ZeroRAttributesGenerator::new, ZeroRAttributesInfluencesGenerator::new, OneRGenerator::new,
                OneRInfluencesGenerator::new, OneRAttributesGenerator::new, OneRAttributesInfluencesGenerator::new,
                OneRAttributesWithUnionsGenerator::new, OneRAttributesWithUnionsInfluencesGenerator::new,
                NRGenerator::new, NRInfluencesGenerator::new);
        for (int i = 0; i < levels.size(); i++) {
            Map<String, List<String>> result = generate(levels.get(i), CrudFixture.shop());
            // The whole map as text serves as the failure message of each assertion and as the
            // target of the substring checks.
            String steps = result.toString();
            // Every level opens each entity with its create step. startsWith also accepts marked
            // steps such as those ending in (0) or (I).
            assertTrue(result.get("User").get(0).startsWith("Register - C - User"), steps);
            assertTrue(result.get("Order item").get(0).startsWith("Buy - C - Order item"), steps);
            assertTrue(result.get("User").stream().anyMatch(s -> s.startsWith("Close - D - User")), steps);
            // Each level must emit at least one Report step for some entity.
            assertTrue(steps.contains("Report - "), steps);
            // Every second level is the influence variant of the one before it.
            assertEquals(i % 2 == 1, steps.contains("(I)"), steps);
        }
    }
}

/*
 * Sorts classes, packages and containers of a workset built from two jars with their comparators.
 * It checks the order for each sort criterion in both directions. It also checks that changing the
 * criterion or the order notifies observers with the attribute name and its new value. Comparator
 * settings persist between calls, so each assertion builds on the criterion and order set before
 * it. The sorted helper works on a copy, so every assertion starts from the same unsorted input.
 */
package org.pf.tools.cda.core.comparators;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.core.Fixture;

class ComparatorsTest {

    /**
     * Sorts a copy so the caller's list keeps its order for the next call, then maps each element
     * to a name for comparison.
     */
    @SuppressWarnings("unchecked")
    static <T> List<String> sorted(List<T> elements, AnalyzableElementComparator comparator, Function<T, String> name) {
        List<T> copy = new ArrayList<>(elements);
        copy.sort(comparator);
        return copy.stream().map(name).toList();
    }

    @Test
    void elementsSortByClassPackageOrContainerInBothOrders(@TempDir Path dir) throws Exception {
        // Jar one holds q.Alpha and a.Zeta, and jar two holds m.Beta. The workset lists two before
        // one, so listing order differs from container name order.
        Path one = Fixture.jar(Fixture.compile(dir.resolve("one"), "q/Alpha.java", "package q; public class Alpha {}",
            "a/Zeta.java", "package a; public class Zeta {}"), dir.resolve("one.jar"), "q.Alpha");
        Path two = Fixture.jar(Fixture.compile(dir.resolve("two"), "m/Beta.java", "package m; public class Beta {}"),
            dir.resolve("two.jar"), "m.Beta");
        Workset workset = Fixture.load(Fixture.workset(dir.resolve("s.ws"), "<ViewFilters/><IgnoreFilters/>",
            two.toString(), one.toString()));
        List<ClassInformation> classes = Arrays.asList(workset.getAllContainedClasses());

        ClassInformationComparator byClass = new ClassInformationComparator();
        // The default order gives a.Zeta, m.Beta, q.Alpha, which fits sorting either by package or
        // by full class name.
        assertEquals(List.of("a.Zeta", "m.Beta", "q.Alpha"), sorted(classes, byClass, ClassInformation::getClassName));
        byClass.setSortCriteriaToClass();
        // Sorted by simple class name: Alpha < Beta < Zeta.
        assertEquals(List.of("q.Alpha", "m.Beta", "a.Zeta"), sorted(classes, byClass, ClassInformation::getClassName));
        byClass.setSortCriteriaToContainer();
        // Sorted by container, one.jar comes before two.jar, and within one.jar a.Zeta comes
        // before q.Alpha.
        assertEquals(List.of("a.Zeta", "q.Alpha", "m.Beta"), sorted(classes, byClass, ClassInformation::getClassName));
        byClass.setSortOrderDescending();
        // Descending keeps the container criterion but reverses it: m.Beta from two.jar first,
        // then one.jar's classes in reverse.
        assertEquals(List.of("m.Beta", "q.Alpha", "a.Zeta"), sorted(classes, byClass, ClassInformation::getClassName));

        // The LinkedHashSet drops repeated packages while keeping first-seen order.
        List<org.pf.tools.cda.base.model.ClassPackage> packages = new ArrayList<>(new LinkedHashSet<>(
            classes.stream().map(ClassInformation::getClassPackage).toList()));
        ClassPackageComparator byPackage = new ClassPackageComparator();
        assertEquals(List.of("a", "m", "q"), sorted(packages, byPackage, p -> p.getName()));
        byPackage.setSortCriteriaToContainer();
        // Sorted by container, the packages of one.jar (a and q) come before m from two.jar.
        assertEquals(List.of("a", "q", "m"), sorted(packages, byPackage, p -> p.getName()));
        byPackage.setSortOrderDescending();
        assertEquals(List.of("m", "q", "a"), sorted(packages, byPackage, p -> p.getName()));

        ClassContainerComparator byContainer = new ClassContainerComparator();
        var containers = List.of(workset.getPhysicalClassContainers());
        // Ascending by name puts one.jar before two.jar, even though the workset lists two first.
        assertEquals(List.of(one.toString(), two.toString()), sorted(containers, byContainer, c -> c.getName()));
        byContainer.setSortOrderDescending();
        assertEquals(List.of(two.toString(), one.toString()), sorted(containers, byContainer, c -> c.getName()));
    }

    @Test
    @SuppressWarnings("deprecation")
    void changingCriteriaOrOrderNotifiesObservers() {
        AnalyzableElementComparator comparator = new ClassInformationComparator();
        List<String> seen = new ArrayList<>();
        // Each notification records the attribute name together with the value the comparator
        // reports for it at that moment.
        comparator.addObserver((observable, attribute) -> seen.add(attribute + " " + value(comparator, (String) attribute)));
        comparator.setSortCriteriaToClass();
        comparator.setSortOrderDescending();
        comparator.setSortCriteriaToContainer();
        comparator.setSortOrderAscending();
        comparator.setSortCriteriaToPackage();
        // Each of the five setters fires one notification, and the recorded values are the text
        // keys for criterion and order.
        assertEquals(List.of("sortCriteria sort.by.classname", "sortOrder sort.descending",
            "sortCriteria sort.by.container", "sortOrder sort.ascending", "sortCriteria sort.by.package"), seen);
    }

    /**
     * Reads an attribute by name; a missing attribute fails the test with an AssertionError
     * instead of a checked exception.
     */
    static Object value(AnalyzableElementComparator comparator, String attribute) {
        try {
            return comparator.getAttributeValue(attribute);
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }
}

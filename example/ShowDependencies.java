/*
 * Runs the analyser from the command line: the module is set up, the workset file given as args[0]
 * is read and initialized, and analysis starts only after that initialization call returns. A
 * DependencyAnalyzer on the class named by args[1] prints its direct, then indirect, referred
 * classes. A CircularDependenciesDetector over the whole workset then prints each cycle on one
 * line.
 */
import org.pf.tools.cda.base.model.ClassInformation;
import org.pf.tools.cda.base.model.Workset;
import org.pf.tools.cda.core.Module;
import org.pf.tools.cda.core.dependency.analyzer.CircularDependenciesDetector;
import org.pf.tools.cda.core.dependency.analyzer.DependencyAnalyzer;
import org.pf.tools.cda.core.dependency.analyzer.model.CircularDependenciesResult;
import org.pf.tools.cda.core.dependency.analyzer.model.DependencyInfo;
import org.pf.tools.cda.core.init.WorksetInitializer;
import org.pf.tools.cda.core.io.workset.WorksetReader;

/**
 * Reads a workset, initializes it, then prints the direct and indirect dependencies of one class
 * and the dependency cycles of the whole workset, one per line.
 * Arguments: the workset file and a fully qualified class name.
 */
public class ShowDependencies {

    /**
     * Two arguments are required: with none, reading args[0] throws
     * ArrayIndexOutOfBoundsException, and with one, args[1] fails after the workset is already
     * initialized.
     */
    public static void main(String[] args) throws Exception {
        Module.initialize();
        Workset workset = WorksetReader.readWorkset(args[0]);
        WorksetInitializer.initWorksetAndWait(workset);

        DependencyAnalyzer analyzer = new DependencyAnalyzer(workset.getClassInfo(args[1]));
        analyzer.analyze();
        DependencyInfo info = analyzer.getResult();
        for (ClassInformation classInfo : info.getDirectlyReferredClasses()) {
            System.out.println("direct: " + classInfo.getClassName());
        }
        for (ClassInformation classInfo : info.getIndirectlyReferredClasses()) {
            System.out.println("indirect: " + classInfo.getClassName());
        }

        CircularDependenciesDetector detector = new CircularDependenciesDetector(workset);
        detector.analyze();
        CircularDependenciesResult cycles = detector.getResult();
        // For a cycle of classes a.B and c.D this prints "cycle: a.B c.D"; when numberOfCycles()
        // is zero, no cycle line is printed.
        for (int i = 0; i < cycles.numberOfCycles(); i++) {
            StringBuilder line = new StringBuilder("cycle:");
            for (ClassInformation classInfo : cycles.getCycleAt(i)) {
                line.append(' ').append(classInfo.getClassName());
            }
            System.out.println(line);
        }
    }
}

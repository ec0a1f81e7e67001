/*
 * Turns one whitespace-split technique line into a Technique. The first token selects the kind,
 * and the remaining tokens are read by position as that technique's constructor arguments.
 * createTechnique dispatches on the name, and each private create method reads its fixed slots
 * through small string-to-value helpers. Every technique except BF2 also receives the caller's
 * default priority.
 */
package main.experiment.techniques;

import java.util.Arrays;

import main.experiment.exceptions.UnknownTechniqueException;
import main.experiment.techniques.techniques_impl.BruteForceTDL2Technique;
import main.experiment.techniques.techniques_impl.BruteForceTechnique;
import main.experiment.techniques.techniques_impl.DCTTechnique;
import main.experiment.techniques.techniques_impl.EnforcedPrimePathsTechnique;
import main.experiment.techniques.techniques_impl.LCPTTechnique;
import main.experiment.techniques.techniques_impl.PPTTechnique;
import main.experiment.techniques.techniques_impl.PrefixGraphTDL2Technique;
import main.experiment.techniques.techniques_impl.PrefixGraphTechnique;
import main.experiment.techniques.techniques_impl.ProcessCycleTestTechnique;
import main.experiment.techniques.techniques_impl.ReducedSetCoveringTechnique;
import main.experiment.techniques.techniques_impl.SetCoveringTDL2Technique;
import main.experiment.techniques.techniques_impl.SetCoveringTechnique;

import structure.Priority;
import structure.PriorityLevel;

public class TechniquesFactory {

    /**
     * args[0] must be one of the twelve case-sensitive names below; anything else throws
     * UnknownTechniqueException. Parse errors and missing slots surface as runtime exceptions.
     * Example: {"DCT","3","low","true"} gives the slots {"3","low","true"} and so DCTTechnique(3,
     * Priority.LOW, true, defaultPriority). Extra tokens are ignored, and BF2, PGTDL2 and SCTDL2
     * read no slots at all.
     */
    public static Technique createTechnique(String[] args, Priority defaultPriority) throws Exception {
        String techniqueName = args[0];
        switch (techniqueName) {
            case "BF":
                return createBruteForce(getConstructorArguments(args), defaultPriority);
            case "BF2":
                return createBruteForceTDL2();
            case "DCT":
                return createDCT(getConstructorArguments(args), defaultPriority);
            case "RSC":
                return createReducedSetCovering(getConstructorArguments(args), defaultPriority);
            case "PCT":
                return createPCT(getConstructorArguments(args), defaultPriority);
            case "PG":
                return createPrefixGraph(getConstructorArguments(args), defaultPriority);
            case "SC":
                return createSetCovering(getConstructorArguments(args), defaultPriority);
            case "ST":
                return createPPT(getConstructorArguments(args), defaultPriority);
            case "EPP":
                return createEnforcedPrimePaths(getConstructorArguments(args), defaultPriority);
            case "PGTDL2":
                return createPGTDL2(defaultPriority);
            case "SCTDL2":
                return createSCTDL2(defaultPriority);
            case "LCPT":
                return createLCPT(getConstructorArguments(args),defaultPriority);
            default:
                throw new UnknownTechniqueException("UNKNOWN TECHNIQUE " + Arrays.toString(args));
        }
    }

    private static Technique createSCTDL2(Priority defaultPriority) {
        return new SetCoveringTDL2Technique(defaultPriority);
    }

    private static Technique createPGTDL2(Priority defaultPriority) {
        return new PrefixGraphTDL2Technique(defaultPriority);
    }

    /**
     * Slot 0 is parsed as a float and slot 1 is passed on as raw text. Fewer than two slots throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Technique createEnforcedPrimePaths(String[] constructorArguments, Priority defaultPriority) {
        return new EnforcedPrimePathsTechnique(getFloat(constructorArguments[0]), constructorArguments[1], defaultPriority);
    }

    /**
     * Same slot layout as the EPP technique: a float, then raw text.
     */
    private static Technique createLCPT(String[] constructorArguments, Priority defaultPriority) {
        return new LCPTTechnique(getFloat(constructorArguments[0]), constructorArguments[1], defaultPriority);
    }

    /**
     * Float.valueOf accepts text such as "0.5" and throws NumberFormatException for text such as
     * "abc".
     */
    private static float getFloat(String constructorArgument) {
        return Float.valueOf(constructorArgument);
    }

    private static Technique createReducedSetCovering(String[] args, Priority defaultPriority) {
        return new ReducedSetCoveringTechnique(getPriority(args[0]), defaultPriority);
    }

    /**
     * Takes no arguments and no default priority, unlike every other technique here.
     */
    private static Technique createBruteForceTDL2() {
        return new BruteForceTDL2Technique();
    }

    private static Technique createDCT(String[] args, Priority defaultPriority) {
        return new DCTTechnique(getInt(args[0]), getPriority(args[1]), getBool(args[2]), defaultPriority);
    }

    private static Technique createBruteForce(String[] args, Priority defaultPriority) {
        return new BruteForceTechnique(getPriority(args[0]), getBool(args[1]), defaultPriority);
    }

    private static Technique createPrefixGraph(String[] args, Priority defaultPriority) {
        return new PrefixGraphTechnique(getPriority(args[0]), getBool(args[1]), defaultPriority);
    }

    /**
     * Never fails: only "true", in any letter case, gives true, so a token such as "yes" silently
     * becomes false.
     */
    private static boolean getBool(String arg) {
        return Boolean.valueOf(arg);
    }

    private static Technique createSetCovering(String[] args, Priority defaultPriority) {
        return new SetCoveringTechnique(getPriority(args[0]), getBool(args[1]), defaultPriority);
    }

    private static Technique createPPT(String[] args, Priority defaultPriority) {
        return new PPTTechnique(getPPTLevel(args[0]), getInt(args[1]), defaultPriority);
    }

    /**
     * An exact-case enum lookup, unlike getPriority, so a level must be written exactly as its
     * constant name.
     */
    private static PriorityLevel getPPTLevel(String arg) {
        return PriorityLevel.valueOf(arg);
    }

    private static Technique createPCT(String[] args, Priority defaultPriority) {
        return new ProcessCycleTestTechnique(getInt(args[0]), getBool(args[1]), defaultPriority);
    }

    /**
     * Drops the technique name. For {"BF"} it returns an empty array, and the create method then
     * fails on its first slot.
     */
    private static String[] getConstructorArguments(String[] args) {
        return Arrays.copyOfRange(args, 1, args.length);
    }

    /**
     * Uppercases first, so "low" and "Low" both map to Priority.LOW. An unknown name throws
     * IllegalArgumentException.
     */
    private static Priority getPriority(String arg) {
        return Priority.valueOf(arg.toUpperCase());
    }

    /**
     * Throws NumberFormatException for tokens such as "3.5" or "".
     */
    private static int getInt(String arg) {
        return Integer.valueOf(arg);
    }
}

/* Stand-in for the game's ProblemReporter: the stand-in reports no load problems, so only the discarding one exists. */
package net.minecraft.util;

public interface ProblemReporter {
    ProblemReporter DISCARDING = new ProblemReporter() {
    };
}

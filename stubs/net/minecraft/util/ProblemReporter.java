// Stand-in for Minecraft's ProblemReporter: where the problems of saving and loading data go.
package net.minecraft.util;

public interface ProblemReporter {
    ProblemReporter DISCARDING = new ProblemReporter() {
    };
}

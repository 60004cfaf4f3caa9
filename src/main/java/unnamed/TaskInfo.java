package unnamed;

/**
 * The player's current quest (GameSession.currentTask) or tutorial: its title, its steps with the
 * count each one needs, the step reached and the progress on it, and the reward lines.
 */
public final class TaskInfo {

    /** Index of the quest, also the index into ChatPanel.taskMapIds. */
    public int taskId;
    /** The step the player is on; steps before it are done. */
    public int step;
    /** Count reached on the current step. */
    public int progress;
    /**
     * The arrays start empty rather than null. stepTargets holds one count per entry of steps.
     */
    public String[] titleLines = new String[0];
    /** Step texts; a null entry stands for the steps that are not shown yet. */
    public String[] steps = new String[0];
    /** Count each step needs; -1 shows no count and 1 a step done in one go. */
    public int[] stepTargets = new int[0];
    public String[] rewardLines = new String[0];

    public TaskInfo() {
    }
}

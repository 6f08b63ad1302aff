package agents;

/**
 * Common base of the engine's agent objects: nav agents and their controllers, chunk objects and
 * material references. It holds nothing itself.
 */
public class AgentBase {
}

package com.galtanor.obfuscated;

/**
 * Abstract with no members of its own, only the two nested enums.
 */
public abstract class Job {

	public enum JobState {
		NOT_QUEUED, QUEUED, PROCESSING, TIMEOUT, DONE, FAILED
	}

	public enum ExecutionMode {
		BLOCKING, NON_BLOCKING
	}
}

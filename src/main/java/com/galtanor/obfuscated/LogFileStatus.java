/*
 * Holds a log file id and a result status, both starting at NOT_DEF, with equality and hashing
 * over both fields.
 */
package com.galtanor.obfuscated;

public class LogFileStatus implements JsonModel {

	public enum LogFileResult {
		SUCCESS("SUCCESS"), DUPLICATE("DUPLICATE"), ERROR("ERROR"), MAP_NOT_FOUND("MAP_NOT_FOUND"), NOT_DEF("NOT_DEF"), AUTH_ERROR("AUTH_ERROR");

		@SuppressWarnings("unused")
		private final String label;

		private LogFileResult(final String status) {
			this.label = status;
		}
	}

	private String logFileId = "NOT_DEF";
	private LogFileResult status = LogFileResult.NOT_DEF;

	@Override
	public String toString() {
		return "logFileId: " + logFileId + ", status: " + status.toString();
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// The hash is 31*(31 + idHash) + statusHash, and a null field adds 0. Enum hashCode is
		// identity-based, so the value differs between runs and should not be stored.
		int result = 1;
		result = prime * result + ((logFileId == null) ? 0 : logFileId.hashCode());
		result = prime * result + ((status == null) ? 0 : status.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LogFileStatus other = (LogFileStatus) obj;
		if (logFileId == null) {
			if (other.logFileId != null)
				return false;
		} else if (!logFileId.equals(other.logFileId))
			return false;
		// Enum constants are singletons, so comparing references is enough here.
		if (status != other.status)
			return false;
		return true;
	}
}

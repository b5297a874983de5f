package com.epson.pulsenseview.view.input;

/**
 * Identifies one displayed dialog. Equality and hash use errorId and message only, never manager.
 */
class ErrorDialogManager$ErrorEntity {
	final ErrorDialogManager manager;
	private String errorId;
	private String message;

	public ErrorDialogManager$ErrorEntity(ErrorDialogManager manager, String errorId, String message) {
		this.manager = manager;
		this.errorId = errorId;
		this.message = message;
	}

	public String getErrorId() {
		return errorId;
	}

	public void setErrorId(String errorId) {
		this.errorId = errorId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Lets a subclass refuse equality so that equals stays symmetric.
	 */
	public boolean canEqual(Object other) {
		return other instanceof ErrorDialogManager$ErrorEntity;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) {
			return true;
		}
		if (!(other instanceof ErrorDialogManager$ErrorEntity)) {
			return false;
		}
		ErrorDialogManager$ErrorEntity entity = (ErrorDialogManager$ErrorEntity) other;
		if (!entity.canEqual(this)) {
			return false;
		}
		String thisErrorId = getErrorId();
		String otherErrorId = entity.getErrorId();
		if (thisErrorId == null ? otherErrorId != null : !thisErrorId.equals(otherErrorId)) {
			return false;
		}
		String thisMessage = getMessage();
		String otherMessage = entity.getMessage();
		if (thisMessage == null ? otherMessage != null : !thisMessage.equals(otherMessage)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		int result = 1;
		String thisErrorId = getErrorId();
		// A null field hashes as 0. Equal errorId and message pairs always give equal hashes.
		result = result * 31 + (thisErrorId == null ? 0 : thisErrorId.hashCode());
		String thisMessage = getMessage();
		result = result * 31 + (thisMessage == null ? 0 : thisMessage.hashCode());
		return result;
	}

	@Override
	public String toString() {
		return "ErrorDialogManager.ErrorEntity(errorId=" + getErrorId() + ", message=" + getMessage() + ")";
	}
}

package org.ixvanix.common.rest.model.run;

import com.google.gson.annotations.Expose;

/**
 * A tree path of run history nodes, from the service down to the node that was run.
 */
public class AdvancedTreePath {

	@Expose
	private RunHistory[] segments;

	public AdvancedTreePath(RunHistory[] segments) {
		this.segments = segments;
	}

	public int getSegmentCount() {
		return segments.length;
	}

	public RunHistory getSegment(int index) {
		return segments[index];
	}

	public RunHistory getLastSegment() {
		return segments.length == 0 ? null : segments[segments.length - 1];
	}
}

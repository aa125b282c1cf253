/*
 * Block0V subclass that carries a path, which WorkspaceController sets to the chosen export file
 * before passing the block on.
 */
package com.evrinex.Sculpt.util;

import com.evrinex.ak.Block0V;

public class ExportPathBlock extends Block0V {
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}

/*
 * Subclass of BindModuleManager that adds nothing and cannot be constructed from outside.
 */
package com.calsalio.ib.devicesdk.base.module;

public class HModuleManager extends BindModuleManager {

	private HModuleManager() {
		super();
	}

}

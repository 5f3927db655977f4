package com.calsalio.ib.devicesdk.base.bind;

/**
 * <pre>
 *     desc   : 库的生命周期接口
 * </pre>
 */

public interface IHLifeCycle extends ILibraryLifeCycle {
}

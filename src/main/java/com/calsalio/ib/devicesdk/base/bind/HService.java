package com.calsalio.ib.devicesdk.base.bind;

/**
 * <pre>
 *     desc   : 服务
 * </pre>
 */

public class HService extends LibraryService {

}

/*
 * Subclass of androidx FileProvider that adds nothing, inheriting all its behaviour.
 */
package com.calsalio.ib.devicesdk.base.sql;

import androidx.core.content.FileProvider;

public class  HeTFileProvider extends FileProvider {

}

/*
 * Names the widget table columns; their ordinals match column positions in queries.
 */
package com.neusoft.saca.emm.develop.db;

public enum TableColumnName
{
	bundleId,name, aliasName, version,type,imagUrl, mainUrl
}

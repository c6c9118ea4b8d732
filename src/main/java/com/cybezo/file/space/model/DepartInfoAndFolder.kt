/*
 * Bundles a department list and an item list, either possibly null.
 */
package com.cybezo.file.space.model

import com.cybezo.model.department.Department
import com.cybezo.model.item.BaseItem

/**
 * Both properties are read-only vals; null is distinct from an empty list.
 */
class DepartInfoAndFolder(val departments: List<Department>?, val items: List<BaseItem>?)

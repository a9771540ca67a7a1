/* Stand-in for the platform's row collection: a plain list of DynamicObject rows. */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

/**
 * Rows returned by a query. 查询结果行集合。
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private static final long serialVersionUID = 1L;
}

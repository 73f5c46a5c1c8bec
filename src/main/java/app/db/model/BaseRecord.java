/*
 * Abstract base that gives each record model a shared updateTime field.
 */
package app.db.model;

public abstract class BaseRecord {

    /**
     * 更新时间
     */
    public long updateTime;

}

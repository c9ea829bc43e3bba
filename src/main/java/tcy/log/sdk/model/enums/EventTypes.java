/*
 * Event kinds; their names are stored as text in the logs table.
 */
package tcy.log.sdk.model.enums;

/**
 * 事件类型
 * 
 */
public enum EventTypes {
    Log, Start, Upgrade, Count, Time, Stage, Goods, Account, Page
}

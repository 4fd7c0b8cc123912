package com.optimizer.dnsManage.database.dnsmss;

/**
 * An entity of which each stored row is held by one instance: queries hand back the instance
 * already loaded or inserted for a row id.
 */
public abstract class MultipleEntity extends Entity {
}

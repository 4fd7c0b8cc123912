package entity;

import com.optimizer.dnsManage.database.dnsmss.Entity;

/**
 * An entity told apart by its hashCode.
 */
public abstract class HashedEntity extends Entity {
}

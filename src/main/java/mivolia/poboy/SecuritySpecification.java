/*
 * Serializable holder for collection access control, encryption and administrative access control
 * settings.
 */
package mivolia.poboy;

import java.io.Serializable;

public class SecuritySpecification implements Serializable {
  static final long serialVersionUID = 100L;

  public PoBoyAccessControl collectionAccess;
  public PoBoyEncryption encryption;
  public PoBoyAccessControl administrativeAccess;

}

package permissionrequest;

import com.base.permission.inteface.PermissionPolicy;

/**
 * The request strategies PermissionFactory picks from; they are the requesters of
 * permission.request.
 */
public interface PermissionStrategy extends PermissionPolicy {
}

package permissionrequest;

import permission.request.LoopPermissionRequester;

/**
 * Asks at once and asks again after a denial: the loop requester.
 */
public class RuntimePermissionStrategy extends LoopPermissionRequester implements PermissionStrategy {
}

package permissionrequest;

import permission.request.DialogPermissionRequester;

/**
 * Explains first, then asks: the dialog requester.
 */
public class LegacyPermissionStrategy extends DialogPermissionRequester implements PermissionStrategy {
}

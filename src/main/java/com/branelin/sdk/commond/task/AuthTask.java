package com.branelin.sdk.commond.task;

import task.CommandRequest;

/**
 * Base for account-side use cases that must not run before AppInitTask reports it is
 * initialized (InitCheckedTask's check and its handleError); subclasses put their work in
 * executeWhenInitialized.
 */
public abstract class AuthTask<StartInfo extends CommandRequest, FinishMessage>
        extends InitCheckedTask<StartInfo, FinishMessage> {
}

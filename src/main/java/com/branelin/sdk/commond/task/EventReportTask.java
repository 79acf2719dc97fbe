/*
 * Casts the request to EventRequest, hands its event name and parameters to JMData.onEvent, then
 * finishes the task with a null result. Any other request type throws ClassCastException at the
 * cast.
 */
package com.branelin.sdk.commond.task;

import com.base.log.JMData;

import command.EventRequest;
import task.AbstractTask;
import task.CommandRequest;

public class EventReportTask extends AbstractTask {


    @Override
    protected void doExecute(CommandRequest startInfo, AbstractTask.TaskCompleter completer) {

        reportEvent((EventRequest) startInfo, completer);

    }

    protected void reportEvent(EventRequest request, AbstractTask<EventRequest, Object>.TaskCompleter completer){

        JMData.onEvent(request.getEventName(), request.getEventParams());
        completer.finish(null);
    }

    @Override
    public String getTaskName() {
        return null;
    }
}

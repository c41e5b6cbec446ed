package nl.daldevio.android.link.library.link.automation.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import nl.daldevio.android.link.library.link.automation.model.task.TaskModel;

/**
 * Answer of GET automation/: the tasks under the JSON key "tasks".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetAutomationTasksResponse {

    private List<TaskModel> tasks = new ArrayList<>();

    public GetAutomationTasksResponse() {
    }

    /**
     * Returns the live list. It is null only when the JSON holds "tasks": null.
     */
    public List<TaskModel> getTasks() {
        return tasks;
    }

    public void setTasks(List<TaskModel> tasks) {
        this.tasks = tasks;
    }

    @Override
    public String toString() {
        return "GetAutomationTasksResponse{" +
                "tasks=" + tasks +
                '}';
    }
}

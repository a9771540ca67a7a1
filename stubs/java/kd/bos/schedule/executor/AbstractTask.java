/* Stand-in for the platform scheduler's task base class. */
package kd.bos.schedule.executor;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDException;

/**
 * A job the scheduler runs with the request context and the job parameters. 调度任务基类。
 */
public abstract class AbstractTask {

    public abstract void execute(RequestContext requestContext, Map<String, Object> map) throws KDException;
}

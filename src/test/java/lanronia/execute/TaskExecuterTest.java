/*
 * Checks that a ProcessableGroup submitted to the shared executer delivers each step's result
 * through onResult in the order the steps were added, even when later steps finish their work
 * first. It also checks that a step whose work fails is still delivered, with a null result,
 * without stopping the steps after it. Each step counts down a shared latch, so each test waits up
 * to five seconds for all three deliveries before comparing the recorded list.
 */
package lanronia.execute;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;
import lanronia.execute.process.ProcessableGroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TaskExecuterTest {

    /** Each step sleeps for the time its param names, so later steps finish first. */
    static class Step extends BaseProcessable<String> {
        /**
         * Shared by the group's steps and synchronized, since onResult may run off the test
         * thread.
         */
        final List<String> delivered;
        final CountDownLatch done;

        Step(String name, long sleep, List<String> delivered, CountDownLatch done) {
            this.delivered = delivered;
            this.done = done;
            // The name and the sleep travel in the step's ProcessParam, which both process and
            // onResult read back.
            setParam(new ProcessParam("name", name).put("sleep", sleep));
        }

        @Override
        protected String process(ProcessParam param) throws Exception {
            // The sleeps of 300, 150 and 0 ms make c finish first and a last.
            Thread.sleep(param.<Long>get("sleep"));
            return param.<String>get("name").toUpperCase();
        }

        @Override
        protected void onResult(ProcessParam params, String result) {
            // Records entries such as "a=A"; a null result is recorded as "a=null".
            delivered.add(params.get("name") + "=" + result);
            done.countDown();
        }
    }

    @Test
    public void groupRunsStepsAndDeliversEachResultWithItsParamInSubmissionOrder() throws Exception {
        final List<String> delivered = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(3);
        ProcessableGroup<String> group = new ProcessableGroup<>();
        // Added as a, b, c while c's work ends first, so getting a, b, c back shows that delivery
        // follows submission order, not completion order.
        group.add2(new Step("a", 300, delivered, done), new Step("b", 150, delivered, done), new Step("c", 0, delivered, done));

        TaskBuilder.getExecuter().submit(group);

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("a=A", "b=B", "c=C"), delivered);
    }

    @Test
    public void aStepWhoseWorkFailsIsDeliveredEmptyAndTheStepsAfterItStillDeliver() throws Exception {
        final List<String> delivered = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(3);
        ProcessableGroup<String> group = new ProcessableGroup<>();
        // a negative sleep makes the first step's work throw
        group.add2(new Step("a", -1, delivered, done), new Step("b", 150, delivered, done), new Step("c", 0, delivered, done));

        TaskBuilder.getExecuter().submit(group);

        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The failed step keeps its place in the order, and b and c still deliver after it.
        assertEquals(Arrays.asList("a=null", "b=B", "c=C"), delivered);
    }
}

/*
 * Wraps a SituationsGeneratorInterface so that generation runs on a single-thread executor and is
 * abandoned after a fixed time. generateTestSituations submits the wrapped generator's call and
 * waits up to the timeout. On expiry it flags the wrapped generator as cancelled, interrupts the
 * task and rethrows the TimeoutException. The executor is shut down after the first call, so each
 * instance serves one generation.
 */
package main.experiment.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import norreto.SituationsGeneratorInterface;

import structure.TestSituations;

/**
 * Generator with time limit.
 * Creates a thread to perform generation and cancels the wrapped
 * generator when the time limit is exceeded.
 *
 * Generator implements interface, so it can be used in place of the
 * original generator.
 */
public class TimeoutGeneraor implements SituationsGeneratorInterface {
	private SituationsGeneratorInterface generator;
	private ExecutorService service;
	private Future<TestSituations> future;
	private long timeout;
	private TimeUnit timeUnit;

	public TimeoutGeneraor(SituationsGeneratorInterface generator, long timeout, TimeUnit timeUnit) {
		this.generator = generator;
		this.timeout = timeout;
		this.timeUnit = timeUnit;

		this.service = Executors.newSingleThreadExecutor();
	}


	@Override
	public TestSituations generateTestSituations()throws Exception {
		TestSituations situations = null;

		// After the shutdown in finally, a second call fails here because a shut-down executor
		// rejects new tasks.
		future = service.submit(new Task());
		try{
			// A failure inside the generator arrives as an ExecutionException, which propagates to
			// the caller.
			situations = future.get(timeout, timeUnit);
		} catch (TimeoutException e){
			System.out.println("Terminated!");
			// The generator is flagged first so it can stop on its own, then cancel(true)
			// interrupts the worker. The worker may still be running when the exception is thrown.
			generator.setCancelled();
			future.cancel(true);
			throw e;
		} finally {
			service.shutdown();
		}
		return situations;

	}

	@Override
	public void setCancelled(){
			generator.setCancelled();
	}



	// callable task class
	private class Task implements Callable<TestSituations>
	{

		@Override
		public TestSituations call() throws Exception {
				return generator.generateTestSituations();
		}

	}

	@Override
	public String toString() {
		return generator.toString() + " TIMEOUT[" + timeout + " " + timeUnit.name() + "]";
	}

	/**
	 * Blocks until the executor terminates, checking every 5 seconds and ignoring interrupts.
	 */
	private void cleanUp()
	{
	    System.out.println("Performing some shutdown cleanup...");

	    service.shutdown();  // shutoff pool

	    boolean isDone = false;
	    do {
	        try {
	            System.out.println("Waiting for the service to terminate...");
	            isDone = service.awaitTermination(5, TimeUnit.SECONDS);
	        } catch (InterruptedException e) {
	            // keep waiting
	        }
	    } while(!isDone);

	    System.out.println("Done cleaning");
	}
}

package billing;

/**
 * Work queued while the billing connection is being set up: onSuccess runs once it connects,
 * onFailure if it fails.
 */
public class PendingTask
{
    public Runnable onSuccess;
    public Runnable onFailure;
}

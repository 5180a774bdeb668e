/*
 * When run, switches the card scanning activity over to DataEntryActivity. It changes window flags
 * and builds an intent carrying either the scan result held in h or a manual-entry flag. The
 * intent is then started for a result with request code 10.
 */
package io.card.payment;

import android.content.Intent;

final class c implements Runnable
{
	private CardIOActivity b;
	private Intent a;

	c(CardIOActivity paramCardIOActivity, Intent paramIntent)
	{
		this.b = paramCardIOActivity;
		this.a = paramIntent;
	}

	public final void run()
	{
		String tag = CardIOActivity.c;

		// Leave full-screen mode before opening the data entry screen
		this.b.getWindow().clearFlags(1024);
		this.b.getWindow().addFlags(2048);
		Intent dataIntent = new Intent(this.b, DataEntryActivity.class);
		q.a(this.a, dataIntent, this.b.e);
		if (this.b.e != null) {
			this.b.e.c();
			if ((CardIOActivity.a != null) && (!CardIOActivity.a.isRecycled())) {
				CardIOActivity.a.recycle();
			}
			CardIOActivity.a = this.b.e.b();
		}
		if (this.b.h != null)
		{
			dataIntent.putExtra("io.card.payment.scanResult", this.b.h);

			CardIOActivity.access$6400(this.b, null);
		}
		else {
			dataIntent.putExtra("io.card.payment.manualEntryScanResult", true);
		}

		// The activity's own extras are added after the result extras, so a matching key from them
		// would override those values.
		dataIntent.putExtras(this.b.getIntent());
		dataIntent.addFlags(1082195968);
		this.b.startActivityForResult(dataIntent, 10);
	}
}

package com.rentaren;

import android.content.Context;

import com.rentaren.providercall.ProviderAccess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the Unity game's part: the game is not run here, so this calls ProviderAccess as it would.
 * Robolectric stands in for the device and creates the provider from the app's manifest.
 * Run it with: mvn -B test -Dtest=ProviderAccessExample
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderAccessExample {
    @Test
    public void run() {
        // The application context is enough here: ProviderAccess reaches the provider only through
        // this context's ContentResolver.
        Context context = RuntimeEnvironment.getApplication();
        ProviderAccess access = new ProviderAccess(context);
        System.out.println("CreateDataTable: " + access.CreateDataTable("scores"));
        System.out.println("InsertInDataTable: " + access.InsertInDataTable("scores", "level", "3"));
        System.out.println("InsertInDataTable: " + access.InsertInDataTable("scores", "lives", "2"));
        // A null second argument sets no filter, so both rows written above come back as one JSON
        // array.
        System.out.println("SimpleQuery: " + access.SimpleQuery("scores", null));
        System.out.println("LogAccessibleProviders: " + access.LogAccessibleProviders(context));
    }
}

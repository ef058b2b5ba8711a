/*
 * Lists transit routes and lets the user narrow them by stop through a spinner. On creation it
 * fills the spinner with a placeholder plus all stored stops, and fills the list with every stored
 * route. Each load runs on a background thread and posts its result to the main thread. Picking
 * the placeholder reloads all routes from the database, while picking a real stop asks the remote
 * transit API for the routes serving it. Both route loaders record themselves in
 * mLatestRoutesTask, only the most recent one updates the list, and tapping or long-pressing a
 * route opens it in RouteActivity.
 */
package com.selrizo.transit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.selrizo.transit.AppSingleton;
import com.selrizo.transit.Mapper;
import com.selrizo.transit.R;
import com.selrizo.transit.adapter.RoutesItemAdapter;
import com.selrizo.transit.adapter.StopSpinnerAdapter;
import com.selrizo.transit.api.blacksburgtransit.BTApiFactory;
import com.selrizo.transit.api.centralsystem.models.dtos.RouteDto;
import com.selrizo.transit.fragment.RoutesFragment;
import com.selrizo.transit.helper.DbToModelMapper;
import com.selrizo.transit.helper.NullHelper;
import com.selrizo.transit.helper.StringHelper;
import com.selrizo.transit.model.Route;
import com.selrizo.transit.storage.AppDatabase;
import com.selrizo.transit.storage.database.entity.Stop;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.collections4.CollectionUtils;

/**
 * Receives route taps from the embedded RoutesFragment through the OnRouteItemSelectedListener
 * callbacks.
 */
public class RoutesActivity extends BaseActivity implements RoutesFragment.OnRouteItemSelectedListener
{

  private Spinner mFilterSpinner;
  /**
   * Shared by the fragment's list and both route loaders; the indexes passed to openRoute refer to
   * its items.
   */
  private RoutesItemAdapter mRoutesAdapter;

  /**
   * Holds the placeholder at index 0, followed by the stops sorted by name, as built by
   * PopulateStopsAsyncTask.
   */
  private StopSpinnerAdapter mStopSpinnerAdapter;

  private RoutesFragment mRoutesFragment;

  private List<Stop> mStops;

  // The latest routes task started; only its result is shown.
  private Object mLatestRoutesTask;

  public static Intent newIntent(Context packageContext)
  {
    return new Intent(packageContext, RoutesActivity.class);

  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_routes);

    FragmentManager fm = getSupportFragmentManager();
    mFilterSpinner = findViewById(R.id.activityRoutes_filterSpinner);
    // The fragment must be declared in activity_routes under this id, since it is cast and given
    // the adapter right away.
    mRoutesFragment =
        (RoutesFragment) fm.findFragmentById(R.id.activityRoutes_routesFragment);

    mRoutesAdapter = new RoutesItemAdapter();
    mRoutesFragment.setAdapter(mRoutesAdapter);

    mStopSpinnerAdapter = new StopSpinnerAdapter(this,
                                                R.layout.stop_spinner_item,
                                                new ArrayList<>());
    // The spinner starts with an empty list, and the stop loader fills it later.
    mFilterSpinner.setAdapter(mStopSpinnerAdapter);
    mFilterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
    {
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
      {
        // If position == 0, it is the default filter which is not actually a stop: every route
        // is listed again from the database.
        if (position == 0)
        {
          populateRoutes();
          return;
        }

        List<String> selectedStopIds = new ArrayList<>();
        // The stop comes from the adapter at this position; if it is empty, no id is added and the
        // remote query is made with no stop ids.
        com.selrizo.transit.model.Stop stop = mStopSpinnerAdapter.getItem(position);
        if (NullHelper.isNotEmpty(stop))
        {
          selectedStopIds.add(stop.getId());
        }

        // Every selection starts its own task, and the list shows only the latest one's result.
        new PopulateRoutesFromRemoteAsyncTask(selectedStopIds).execute();
      }

      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });

    // Both loads start here and run independently, so the spinner and the route list may fill in
    // either order.
    populateStops();

    populateRoutes();

  }

  @Override
  public void onRouteClick(int index) {
    openRoute(index);
  }

  @Override
  public void onRouteLongClick(int index) {
    openRoute(index);
  }

  /**
   * Shared by click and long click, so both gestures open the same screen. The route id travels
   * under "EXTRA_ROUTE_ID"; if there is no item at the index, a toast is shown instead.
   */
  private void openRoute(int index) {
    Route route = mRoutesAdapter.getItem(index);
    if (NullHelper.isEmpty(route))
    {
      Toast.makeText(this, "Cannot open route", Toast.LENGTH_SHORT).show();
      return;
    }

    Intent intent = new Intent(getBaseContext(),
            RouteActivity.class);
    intent.putExtra("EXTRA_ROUTE_ID", route.getId());
    startActivity(intent);
  }

  private void  populateRoutes()
  {
    new PopulateRoutesAsyncTask().execute();
  }

  private void populateStops()
  {
    new PopulateStopsAsyncTask().execute();
  }

  /**
   * Loads the routes serving the given stops from the remote transit API, mapped to model routes
   * and sorted by long name.
   */
  private class PopulateRoutesFromRemoteAsyncTask
  {
    private String[] mStopIds;

    /**
     * Copies the ids into an array; a null or empty list becomes the shared empty array, so
     * mStopIds is never null when the request is made.
     */
    PopulateRoutesFromRemoteAsyncTask(List<String> stopIds)
    {
      if (CollectionUtils.isNotEmpty(stopIds))
      {
        mStopIds = stopIds.toArray(new String[stopIds.size()]);
      }
      else
      {
        mStopIds =  StringHelper.EMPTY_STRING_ARRAY;
      }
    }

    protected void execute()
    {
      // Each call makes a fresh single-thread executor, shut down once its task is done. The result
      // is posted to the main looper, so the adapter is only touched on the UI thread.
      mLatestRoutesTask = this;
      ExecutorService executor = Executors.newSingleThreadExecutor();
      Handler handler = new Handler(Looper.getMainLooper());

      executor.execute(() -> {
        List<Route> result =  doInBackground();

        handler.post(() -> {
          onPostExecute(result);
        });

      });
      // shutdown lets the already queued task finish and then ends the worker thread; it only
      // stops new tasks from being accepted.
      executor.shutdown();
    }

    /**
     * Runs on the worker thread. Each DTO is converted with Mapper.mapIt; an empty or missing API
     * result yields an empty list, which still replaces the list contents in onPostExecute.
     */
    protected List<Route> doInBackground()
    {
      List<Route> routes = new ArrayList<>();

      List<RouteDto> btRoutes = new BTApiFactory(AppSingleton.getInstance()
              .getApplicationContext()).getRoutesByStopIds(mStopIds);
      if (CollectionUtils.isNotEmpty(btRoutes))
      {
        for (RouteDto btRoute : btRoutes)
        {
          routes.add(Mapper.mapIt(btRoute));
        }
      }

      if (CollectionUtils.isNotEmpty(routes))
      {
        // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha" because uppercase
        // letters come first.
        Collections.sort(routes, new Comparator<Route>()
        {
          public int compare(final Route object1, final Route object2)
          {
            return object1.getLongName().compareTo(object2.getLongName());
          }
        });

      }

      return routes;
    }

    /**
     * Runs on the main thread. If another route task started after this one, for example when the
     * user picks stop A and then stop B before A's answer arrives, this result is dropped so an
     * older answer cannot overwrite a newer one.
     */
    protected void onPostExecute(List<Route> routes) {
      if (mLatestRoutesTask == this) {
        mRoutesAdapter.update(routes);
      }
    }
  }

  /**
   * Loads every route stored in the local database, in the same long-name order as the remote
   * loader, and competes with that loader through mLatestRoutesTask.
   */
  private class PopulateRoutesAsyncTask {
    protected void execute()
    {
      // Set on the main thread before the work starts, so from here on any result from an earlier
      // remote or database task is ignored.
      mLatestRoutesTask = this;
      ExecutorService executor = Executors.newSingleThreadExecutor();
      Handler handler = new Handler(Looper.getMainLooper());

      executor.execute(() -> {
        List<Route> result =  doInBackground();

        handler.post(() -> {
          onPostExecute(result);
        });

      });
      executor.shutdown();
    }

    protected List<Route> doInBackground()
    {
      List<Route> routes = new ArrayList<>();

      // The database is queried here on the worker thread, off the UI thread.
      List<com.selrizo.transit.storage.database.entity.Route> dbRoutes = AppDatabase.getInstance(getApplicationContext()).routeDao().selectAll();
      if (CollectionUtils.isNotEmpty(dbRoutes))
      {
        for (com.selrizo.transit.storage.database.entity.Route dbRoute : dbRoutes)
        {
          routes.add(DbToModelMapper.mapIt(dbRoute));
        }
      }

      if (CollectionUtils.isNotEmpty(routes))
      {
        Collections.sort(routes, new Comparator<Route>()
        {
          public int compare(final Route object1, final Route object2)
          {
            return object1.getLongName().compareTo(object2.getLongName());
          }
        });

      }

      return routes;
    }

    protected void onPostExecute(List<Route> routes) {
      if (mLatestRoutesTask == this) {
        mRoutesAdapter.update(routes);
      }
    }
  }

  /**
   * Builds the spinner's stop list from the database. It leaves mLatestRoutesTask alone, since it
   * fills the spinner rather than the route list.
   */
  private class PopulateStopsAsyncTask
  {

    protected void execute()
    {
      ExecutorService executor = Executors.newSingleThreadExecutor();
      Handler handler = new Handler(Looper.getMainLooper());

      executor.execute(() -> {
        List<com.selrizo.transit.model.Stop> result =  doInBackground();

        handler.post(() -> {
          onPostExecute(result);
        });
      });
      executor.shutdown();
    }

    protected List<com.selrizo.transit.model.Stop> doInBackground()
    {

      List<com.selrizo.transit.model.Stop> stops = new ArrayList<>();

      // The placeholder has an empty id and zero coordinates; the position == 0 check in
      // onItemSelected relies on it sitting at index 0.
      com.selrizo.transit.model.Stop defaultStop = new com.selrizo.transit.model.Stop();
      defaultStop.setId("");
      defaultStop.setName("-- Filter Routes by Stop --");
      defaultStop.setCode("");
      defaultStop.setLatitude(0d);
      defaultStop.setLongitude(0d);
      stops.add(defaultStop);

      List<com.selrizo.transit.storage.database.entity.Stop> dbStops = AppDatabase.getInstance(getApplicationContext()).stopDao().selectAll();
      if (CollectionUtils.isNotEmpty(dbStops))
      {
        for (com.selrizo.transit.storage.database.entity.Stop dbStop : dbStops)
        {
          com.selrizo.transit.model.Stop stop = DbToModelMapper.mapIt(dbStop);
          stops.add(stop);
        }
      }

      // The placeholder keeps this list non-empty every time; with no stored stops the sub-list
      // from 1 to 1 is empty and the sort does nothing.
      if (CollectionUtils.isNotEmpty(stops))
      {
        // Only the real stops are sorted, so the placeholder stays at index 0 whatever their names.
        Collections.sort(stops.subList(1, stops.size()), new Comparator<com.selrizo.transit.model.Stop>()
        {
          public int compare(final com.selrizo.transit.model.Stop object1, final com.selrizo.transit.model.Stop object2)
          {
            return object1.getName().compareTo(object2.getName());
          }
        });

      }

      return stops;
    }

    /**
     * Runs on the main thread and replaces the spinner's items with the placeholder and the sorted
     * stops.
     */
    protected void onPostExecute(List<com.selrizo.transit.model.Stop> stops) {
      mStopSpinnerAdapter.update(stops);
    }
  }
}

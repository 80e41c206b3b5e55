/*
 * Builds the app's services once per process and wires them to one another. getInstance creates
 * the factory under a class lock and runs init before publishing it. init constructs each service
 * only while its field is still null, in an order where every service is created after the
 * services it is handed. A single DatabaseService, along with KeyValueStore and AccountSettings
 * instances, is injected into most services. The organization service is preloaded from the
 * database with schedules, pending schedules, organizations and groups. getService exposes each
 * service by a fixed integer id.
 */
package app.fleet2;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.fleet.FleetService;
import app.util.AccountSettings;
import app.util.FlagStore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.room.Room;

import app.storage.KeyValueStore;

import cache.MediaCache;

import com.talvolia.common.BWApplication;
import com.talvolia.datamodel.BWGroup;
import com.talvolia.datamodel.BWJobFilter;
import com.talvolia.datamodel.BWOrganization;
import com.talvolia.datamodel.BWSchedule;
import com.talvolia.datamodel.BWVehicleIdentity;
import com.talvolia.datamodel.Theme;
import com.talvolia.messaging.db.MessagingDB;
import com.mivaren.context.Diag;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

// Lazily created singleton holding the app's services
public final class ServiceFactory {
    public UnitFormatter userService;
    public SyncUpService driverService;
    /**
     * One DatabaseService is shared by the driver, vehicle, sign-in, organization, trip and
     * dispatch services.
     */
    public DatabaseService database;
    public SigninService dataCollector;
    public FleetState reportService;
    public JobListManager jobService;
    public OrganizationService organizationService;
    public LaunchDataFetcher dispatchService;
    public ScoreReportRepository scoreReportService;
    public TtVehicleRepository vehicleService;
    public MediaCache cache;
    public FleetService activityTracker;
    public ThemeStyler themeService;
    public ChatService chatService;
    public TripService tripService;

    /**
     * Creates the chat service only on the first call; later calls keep the existing service even
     * when given a different context or sign-in service.
     */
    public final void initChatService(Context context, SigninService dataCollector) {
        if (chatService == null) {
            ChatService service = new ChatService();
            chatService = service;
            Diag.d("ChatService", "init");
            service.appContext = context;
            service.signinService = dataCollector;
            service.userProfile = AccountSettings.getInstance(context);
            MessagingDB messagingDb;
            // The messaging database is a process-wide Room instance created once under
            // MessagingDB.lock, so concurrent first callers share one database.
            synchronized (MessagingDB.lock) {
                if (MessagingDB.instance == null) {
                    // fallbackToDestructiveMigration makes Room drop and recreate Messaging.db
                    // when a schema change has no migration, instead of failing to open it.
                    MessagingDB.instance = Room.databaseBuilder(context.getApplicationContext(), MessagingDB.class, "Messaging.db")
                            .fallbackToDestructiveMigration().build();
                }
                messagingDb = MessagingDB.instance;
            }
            service.database = messagingDb;
            service.conversationLiveData = new HashMap<>();
            service.typingUsers = new HashMap<>();
            service.channelLiveData = new HashMap<>();
            service.fileCache = MediaCache.getInstance(context);
            ((BWApplication) context.getApplicationContext()).foregroundListeners.add(new WeakReference(service));
        }
    }

    /**
     * Double-checked locking: the fast path reads the volatile field without a lock, and the class
     * lock makes init run only once.
     */
    public static ServiceFactory getInstance(Context context) {
        if (instance == null) {
            synchronized (ServiceFactory.class) {
                if (instance == null) {
                    Diag.d("ServiceFactory", "ServiceFactory init");
                    ServiceFactory factory = new ServiceFactory();
                    factory.init(context);
                    // The factory is published only after init finishes, so no thread receives a
                    // factory with unset services.
                    instance = factory;
                }
            }
        }
        return instance;
    }

    /**
     * volatile makes the fully initialized factory visible to threads that take the unlocked path.
     */
    public static volatile ServiceFactory instance;

// Fetch service based on provided index
    public final LaunchAware getService(int index) {
        // The ids are fixed keys, not positions; any other value throws a RuntimeException.
        switch (index) {
            case 31:
                return this.jobService;
            case 29:
                return this.themeService;
            case 2:
                return this.organizationService;
            case 30:
                return this.activityTracker;
            case 17:
                return this.vehicleService;
            case 19:
                return this.driverService;
            case 18:
                return this.cache;
            case 15:
                return this.database;
            case 26:
                return this.chatService;
            case 16:
                return this.tripService;
            case 10:
                return this.userService;
            case 20:
                return this.reportService;
            case 23:
                return this.dataCollector;
            case 24:
                return this.dispatchService;
            case 27:
                return this.scoreReportService;
            default:
                throw new RuntimeException("This service doesn't exist");
        }
    }

// Initialize objects
    public final void init(Context context) {

// Set up services
        if (database == null) {
            DatabaseService databaseService = new DatabaseService();
            database = databaseService;
            databaseService.context = context;
            // DatabaseService.database is static, so a connection opened earlier in the process is
            // reused, and a closed one is dropped and reopened.
            SQLiteDatabase openDatabase = DatabaseService.database;
            if (openDatabase == null) {
                databaseService.initDatabase(context);
            } else if (!openDatabase.isOpen()) {
                // Cleared before reinitialising, so the static field no longer holds the closed
                // connection.
                DatabaseService.database = null;
                databaseService.initDatabase(context);
            }
        }

        // Initialize user service
        if (userService == null) {
            userService = new UnitFormatter();
        }

        // Initialize cache
        if (cache == null) {
            cache = MediaCache.getInstance(context);
        }

        // Initialize driver service
        if (driverService == null) {
            driverService = new SyncUpService();
            // Needs the database, which is why the database block runs first.
            driverService.database = database;
        }

        // Initialize vehicle service
        if (vehicleService == null) {
            TtVehicleRepository repository = new TtVehicleRepository();
            vehicleService = repository;
            repository.service = KeyValueStore.getInstance(context);
            repository.authService = AccountSettings.getInstance(context);
            repository.database = database;
            ((KeyValueStore) repository.service).remove("keyVehicleIdentities_v1");
            ((KeyValueStore) repository.service).remove("keyVehicleIdentities_v2");
            // Only the v3 key is read, after the v1 and v2 keys are removed. A missing entry
            // becomes an empty list, and a loaded one is sorted with the vehicle identity
            // comparator.
            BWVehicleIdentity.List identities = (BWVehicleIdentity.List) ((KeyValueStore) repository.service)
                    .getObject(BWVehicleIdentity.List.class, "keyVehicleIdentities_v3");
            repository.vehicleIdentities = identities;
            if (identities == null) {
                repository.vehicleIdentities = new BWVehicleIdentity.List();
            } else {
                Collections.sort(identities, BWVehicleIdentity.COMPARATOR);
            }
        }

        // Initialize theme service
        if (themeService == null) {
            ThemeStyler styler = new ThemeStyler();
            themeService = styler;
            styler.context = context.getApplicationContext();
            styler.store = KeyValueStore.getInstance(styler.context);
            // The stored theme is applied immediately, so themeService is ready before the sign-in
            // service receives it as workspaceHelper.
            styler.applyTheme((Theme) ((KeyValueStore) styler.store).getObject(Theme.class, "keyTheme"));
        }

        // Initialize activity tracker
        if (activityTracker == null) {
            activityTracker = new FleetService();

            Application application = (Application) context.getApplicationContext();
            // Registered on the Application, so it receives lifecycle callbacks for every
            // activity.
            application.registerActivityLifecycleCallbacks(activityTracker);
        }

        // Initialize Data Collector configuration service
        if (dataCollector == null) {
            SigninService signinService = new SigninService();
            dataCollector = signinService;
            signinService.configStore = KeyValueStore.getInstance(context);
            signinService.repository = database;
            signinService.workspaceHelper = themeService;
            signinService.session = AccountSettings.getInstance(context);
            // The offline flag comes from the stored flags and defaults to false when unset.
            signinService.offline = FlagStore.getBoolean(context, "app.datacollector.enable", false);
        }

        // Initialize score report service
        if (scoreReportService == null) {
            ScoreReportRepository reportRepository = new ScoreReportRepository();
            scoreReportService = reportRepository;
            reportRepository.store = KeyValueStore.getInstance(context);
            reportRepository.settings = AccountSettings.getInstance(context);
            // Takes the sign-in service, so dataCollector must already exist at this point.
            reportRepository.configRepo = dataCollector;
            ((KeyValueStore) reportRepository.store).remove("keyScoreReport");
            ((KeyValueStore) reportRepository.store).remove("keyScoreReport_v2");
            ((KeyValueStore) reportRepository.store).remove("keyScoreReport_v3");
            ((KeyValueStore) reportRepository.store).remove("keyScoreReport_v4");
        }

        // Requires the database and scoreReportService from the blocks above.
        if (organizationService == null) {
            OrganizationService orgService = new OrganizationService();
            organizationService = orgService;
            orgService.database = database;
            orgService.client = scoreReportService;
            orgService.broadcaster = LocalBroadcastManager.getInstance(context);
            // Each list is rebuilt under its own lock, so code synchronized on that list never
            // sees it half-filled.
            synchronized (orgService.schedules) {
                orgService.schedules.clear();
                // getTrips(false) feeds the active schedules and getTrips(true) the pending ones;
                // in both, schedules without an attached organization are dropped.
                List list = database.getTrips(false);
                if (list != null) {
                    for (BWSchedule schedule : (List<BWSchedule>) list) {
                        if (schedule.getBwOrganisation() != null) {
                            orgService.schedules.add(schedule);
                        }
                    }
                    Collections.sort(orgService.schedules, BWSchedule.COMPARATOR_SCHEDULE_BY_ORG);
                }
                // Broadcast while still holding the schedules lock, after sorting.
                orgService.broadcastScheduleUpdate();
            }
            synchronized (orgService.pendingSchedules) {
                orgService.pendingSchedules.clear();
                List list = database.getTrips(true);
                if (list != null) {
                    for (BWSchedule schedule : (List<BWSchedule>) list) {
                        if (schedule.getBwOrganisation() != null) {
                            orgService.pendingSchedules.add(schedule);
                        }
                    }
                    Collections.sort(orgService.pendingSchedules, BWSchedule.COMPARATOR_SCHEDULE_BY_ORG);
                }
            }
            synchronized (orgService.organizations) {
                orgService.organizations.clear();
                List list = (List) DatabaseService.readTransaction(new OrganizationQuery());
                if (list != null) {
                    orgService.organizations.addAll(list);
                    Collections.sort(orgService.organizations, BWOrganization.COMPARATOR_ORG);
                }
            }
            synchronized (orgService.groups) {
                orgService.groups.clear();
                // Groups come back from GroupLoader ordered by organization and then name, and are
                // not re-sorted. Those without an attached organization are left out.
                List list = (List) DatabaseService.readTransaction(new GroupLoader(database));
                if (list != null) {
                    for (BWGroup group : (List<BWGroup>) list) {
                        if (group.getBwOrganisation() != null) {
                            orgService.groups.add(group);
                        }
                    }
                }
            }
            orgService.settings = AccountSettings.getInstance(context);
        }

        // Runs here because the chat service needs the sign-in service created above.
        initChatService(context, dataCollector);

        // Initialize trip service
        if (tripService == null) {
            TripService trips = new TripService();
            tripService = trips;
            trips.context = context;
            trips.broadcaster = LocalBroadcastManager.getInstance(context);
            trips.queryService = organizationService;
            trips.tripStore = database;
            trips.handlers = new HashMap<>();
            // The first refresh only starts for a signed-in account; the drive monitor is
            // registered by BWApplication.applyMonitoring.
            if (AccountSettings.getInstance(context).hasLoginInfo()) {
                trips.requestDistance(null);
            }
        }

        // Initialize FleetState manager
        if (reportService == null) {
            // Created after the trip service because it takes the organization, vehicle, trip,
            // sign-in and score report services.
            FleetState fleetState = new FleetState();
            reportService = fleetState;
            fleetState.prefs = KeyValueStore.getInstance(context);
            fleetState.service = organizationService;
            fleetState.vehicleStore = vehicleService;
            fleetState.locationStore = tripService;
            fleetState.scheduleStore = dataCollector;
            fleetState.eventStore = scoreReportService;
        }

        // Initialize Job manager
        if (jobService == null) {
            JobListManager jobManager = new JobListManager();
            jobService = jobManager;
            jobManager.contextRef = new WeakReference<>(context);
            jobManager.broadcaster = LocalBroadcastManager.getInstance(context);
            jobManager.groupSource = organizationService;
            jobManager.filter = BWJobFilter.loadFilter(context);
            // Paging starts at page 1 with one page and no load in progress.
            jobManager.currentPage = 1;
            jobManager.pageCount = 1;
            jobManager.loading = false;
        }

        // Initialize Dispatch service
        if (dispatchService == null) {
            // Created last, since it takes the job service along with the database, vehicle, fleet
            // state and sign-in services.
            LaunchDataFetcher fetcher = new LaunchDataFetcher();
            dispatchService = fetcher;
            fetcher.database = database;
            fetcher.vehicleService = vehicleService;
            fetcher.reportService = reportService;
            fetcher.dataCollector = dataCollector;
            fetcher.jobService = jobService;
        }
    }
}

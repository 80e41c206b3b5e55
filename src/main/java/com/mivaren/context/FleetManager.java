package com.mivaren.context;

import android.annotation.SuppressLint;

import androidx.core.util.Pair;

import com.mivaren.util.TZ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * This class manages context engine operations which pertain to Fleet functions and models
 */
@SuppressLint("UseSparseArrays")
public class FleetManager {
    /**
     * Every public method here wraps its work in an EngineManager.EngOp, and the engine is reached
     * only inside Do(ngn). Parameters are final because the anonymous classes and lambdas capture
     * them. Argument conversions and dereferences (Id(), toString(), ToJsonStr(), list iteration)
     * all happen inside Do, not on entry to the public method, so a null argument fails inside the
     * operation. The class-level lint suppression covers the HashMap<Integer, String> maps
     * returned below; they are exposed as java.util.Map, which SparseArray does not implement. TAG
     * is the log tag SetSchedule uses.
     */
    private final static String TAG = "FleetManager";

    /**
     * Add a vehicle.
     *
     * @param vehicle Vehicle to add.
     * @param handler result handler, CompletionListener.CompletionHandler
     */
    public static void AddVehicle(final Vehicle vehicle, final CompletionListener handler) {
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                vehicle.ToJsonStr();
                // The vehicle crosses into the engine as the JSON string from ToJsonStr, not as an
                // object, so only what ToJsonStr writes is sent. A null vehicle throws inside Do.
                ngn.AddVehicle(vehicle.ToJsonStr(), handler);
            }
        });
    }

    /**
     * Associate the given drive with the given vehicle. This overwrites any prior association for
     * the same drive with the same fleet. It does not affect the association with other fleets.
     *
     * @param vehicleId  vehicle to associate with the drive
     * @param driveId    drive to associate with the vehicle
     * @param handler result handler, CompletionListener.CompletionHandler
     */
    public static void AssociateVehicleWithDrive(final UUID vehicleId,
                               final UUID driveId,
                               final CompletionListener handler) {

        // Both UUIDs become strings with UUID.toString, the 36-character hyphenated lowercase form
        // such as "123e4567-e89b-12d3-a456-426614174000". The vehicle id goes first and the drive
        // id second. Swapping the two UUID arguments would still compile but would send them in
        // the wrong roles. A null id throws inside Do.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.PutTripVehiclePersonal(vehicleId.toString(), driveId.toString(), handler);
            }
        });
    }



    /**
     * Clear active schedule override for the given organization. This will cause the app to revert
     * to using the next applicable schedule, if any.
     *
     * @param org     Organization to apply schedule override to.
     * @param handler result handler, CompletionListener.CompletionHandler
     */
    public static void ClearScheduleOverride(final Organization org, final CompletionListener handler) {
        // org.Id() is read inside Do, so a null org throws there. Clearing the override leaves the
        // next applicable schedule in force, per the contract above.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.ClearScheduleOverride(org.Id(), handler);
            }
        });
    }

    /**
     * Queries for identities for a human. There may be multiple identities if the same
     * human is associated with multiple organizations within the group.<br>
     * <br>
     * <br>
     * The given firstName, lastName, and languageId will be applied to all returned IdentityHumans.<br>
     * <br>
     * <br>
     * If an empty/null string is given for title, the decisionMaker title from the given orgIds is
     * automatically chosen.<br>
     * <br>
     * <br>
     * Use orgIds to specify which organizations this identity would be valid for.<br>
     * <br>
     * <br>
     * Use isCustomer to specify whether this human should be a customer or not.<br>
     *
     * @param firstName     First name for humans to create/retrieve.
     * @param lastName      Last name for humans to create/retrieve.
     * @param languageId    ISO639-2 language code.
     *                      Used for setting the language that this identity will receive notifications in.
     * @param title         Job title.
     * @param orgIds        Organization to use to retrieve an identity for.
     * @param isCustomer    Whether or not the user is a customer or not.
     * @param handler result handler, QueryHandler.QueryResultHandler
     */
    public static void CreateIdentityHuman(final String firstName,
                                           final String lastName,
                                           final String languageId,
                                           final String title,
                                           final ArrayList<Integer> orgIds,
                                           final boolean isCustomer,
                                           final QueryHandler<ArrayList<IdentityHuman>> handler){

        // The lambda is equivalent to the anonymous EngOp classes used elsewhere; this works
        // because EngOp has a single abstract method, Do. title is forwarded as given, and per the
        // contract above an empty or null title selects the decisionMaker title. orgIds picks the
        // organizations the returned identities apply to.
        EngineManager.CkQry(handler, ngn -> ngn.CreateIdentityHuman(firstName, lastName, languageId, title, orgIds, isCustomer, handler));
    }

    /**
     * Create a Job for one assignee with a template and due date.
     *
     * @param assigneeId        User identity to create job for
     * @param jobTemplateId     Job template to create job with
     * @param timestamp         Due date of job.
     * @param timezone Timezone for filtering date-time.
     * @param listener Result handler, QueryHandler.QueryResultHandler<Integer>
     */
    public static void CreateJob(final int assigneeId,
                                 final long jobTemplateId,
                                 final long timestamp,
                                 final TimeZone timezone,
                                 final QueryHandler<Integer> listener) {

        // The timestamp is forwarded unchanged. The TimeZone is converted by TZ.ToSvrFmt and
        // travels as a separate argument, so no zone offset is applied to the timestamp here. The
        // same conversion is used by every date-taking method in this class.
        EngineManager.CkQry(listener, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.CreateJob(assigneeId, jobTemplateId, timestamp, TZ.ToSvrFmt(timezone), listener);
            }
        });
    }

    /**
     * Create an Address for the current user identity.
     *
     * @param orgId         Organization id to use to create the address with.
     * @param addressType      Type of the address, one of: "residential", "finance", "home", "legal", "mail", "office", "other".
     * @param countryId          Country/division country identifier or equivalent.
     * @param state             State/division/region.
     * @param city              City/municipality/parish.
     * @param line1             Teritiary and secondary address lines. These are usually street number, street name, district, subregion.
     * @param line2             Teritiary and secondary address lines. These are usually street number, street name, district, subregion.
     * @param postalCode        Postal code.
     * @param label             Descriptin label for this address.
     * @param handler result handler, QueryHandler.QueryResultHandler (each call will subscribe to this handler separately), QueryHandler.QueryResultHandler
     */
    public static void CreateMyIdentityAddress(final int orgId,
                                               final Address.AddressType addressType,
                                               final String countryId,
                                               final String state,
                                               final String city,
                                               final String line1,
                                               final String line2,
                                               final String postalCode,
                                               final String label,
                                               final QueryHandler<Integer> handler) {
        // Every null string field (country, state, city, both lines, postal code and label)
        // becomes "" before reaching the engine, so the engine never receives null for them.
        // addressType gets no such default and is converted by Address.AddressTypeId.
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.CreateMyIdentityAddress(orgId, Address.AddressTypeId(addressType), (countryId==null?"":countryId), (state==null?"":state),
                        (city==null?"":city), (line1==null?"":line1), (line2==null?"":line2), (postalCode==null?"":postalCode), (label==null?"":label), handler);
            }
        });
    }

    /**
     * Retrieve the active overrides for all organizations, keyed by org id.
     *
     * @return HashMap
     *           Active overrides are returned for given organizations.
     *          If an organization is not specified in the results, it should be treated as having
     *          no active override.
     *          Keys are the organization ids that the results are scoped to.
     *          Values are the schedule override ids of the currently active overrides.
     *          Data.ScheduleOverride.schedule_id for further details on these ids.
     */
    public static Map<Integer, String> CurrentOverrides(){
        // The engine fills this map inside the operation, and the method returns whatever the map
        // holds once CkDo returns. Keys are organization ids and values are schedule override ids.
        // Under the contract above, an organization with no entry has no active override, so an
        // empty map reads as no overrides anywhere.
        final Map<Integer, String> overrides = new HashMap<>();

        EngineManager.CkDo(new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.GetOverrides(overrides);
            }
        });

        // The caller receives the same HashMap instance that was handed to GetOverrides, not a
        // copy of it.
        return overrides;
    }

    /**
     * Retrieves the currently active schedule states for all organizations, keyed by org id.<br>
     * <br>
     * This includes whether or not an automated schedule is active as well as if an override is active.<br>
     * <br>
     * The default "Always" schedule is not returned as a schedule state.
     *
     * @return HashMap
     *           Schedule state ids of the currently active schedule state for given organizations are returned.
     */
    public static Map<Integer, String> CurrentScheduleStates(){
        // This follows the same pattern as CurrentOverrides, except that the engine writes
        // schedule state ids into the map, keyed by organization id. The variable keeps the name
        // overrides, but it carries schedule states. Under the contract above, the default
        // "Always" schedule is not reported, so an organization on it has no entry.
        final Map<Integer, String> overrides = new HashMap<>();
        EngineManager.CkDo(new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.QueryScheduleStates(overrides);
            }
        });
        return overrides;
    }

    /**
     * Delete a filed object that is an identity attachment.
     *
     * @param fileId file object id
     * @param identityId identity id
     * @param handler result handler, CompletionListener.CompletionHandler
     */
    public static void DeleteAttachmentIdentity(final int fileId,
                                                final int identityId,
                                                final CompletionListener handler) {

        // Both ids are forwarded as given; the file id and identity id together name the
        // attachment.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.DeleteFileIdentity(fileId, identityId, handler);
            }
        });
    }

    /**
     * Delete a filed object that is a job attachment.
     *
     * @param fileId file object id
     * @param jobId      job id
     * @param handler   result handler, CompletionListener.CompletionHandler
     */
    public static void DeleteAttachmentJob(final int fileId,
                                           final int jobId,
                                           final CompletionListener handler) {

        // Both ids are forwarded as given; the file id and job id together name the attachment.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.DeleteFileJob(fileId, jobId, handler);
            }
        });
    }

    /**
     * Delete the Job with the given ID.
     *
     * @param jobId Job id to identify the Job by.
     * @param listener Result handler, CompletionListener.CompletionHandler
     */
    public static void DeleteJob(final int jobId,
                                 final CompletionListener listener) {
        EngineManager.CkDispatch(listener, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.DeleteJob(jobId, listener);
            }
        });
    }

    /**
     * Delete an existing address for the current user identity.
     *
     * @param addressId     Address id to delete from the current user identity address list.
     * @param handler   result handler (each call will subscribe to this handler separately), CompletionListener.CompletionHandler
     */
    public static void DeleteMyIdentityAddress(final int addressId,
                                               final CompletionListener handler) {
        // addressId is forwarded unchecked; it names the address to remove from the current
        // identity.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.DeleteMyIdentityAddress(addressId, handler);
            }
        });
    }

    /**
     * Delete an existing phone for the current user identity.
     *
     * @param phone     Phone number to delete from current user identity phone list.
     * @param handler   result handler (each call will subscribe to this handler separately), CompletionListener.CompletionHandler
     */
    public static void DeleteMyIdentityPhone(final String phone,
                                             final CompletionListener handler) {
        // The phone to delete is identified by its number string, whereas addresses are deleted by
        // numeric id.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.DeleteMyIdentityPhone(phone, handler);
            }
        });
    }

    /**
     * Query for the chat contacts of the user.
     *
     * @param handler  result handler, QueryHandler.QueryResultHandler (each call will subscribe to this handler separately), QueryHandler.QueryResultHandler
     */
    public static void GetChatContacts(final QueryHandler<ArrayList<ChatContact>> handler){
        EngineManager.CkQry(handler, ngn -> ngn.GetChatContacts(handler));
    }

    /**
     * Get authentication credentials for the chat service. Fails with "No data" if the engine
     * returns no token.
     *
     * @param handler result handler, QueryHandler.QueryResultHandler
     */
    public static void GetChatToken(final QueryHandler<ChatToken> handler){
        // This goes through queryChatToken, which turns the engine's token list into one ChatToken
        // or a "No data" failure.
        EngineManager.CkQry(handler, ngn -> queryChatToken(handler, ngn));
    }

    /**
     * Get a directions route for the steps that were provided.
     *
     * @param stepPoints List of points to create routes from.
     * @param handler result handler, QueryHandler.QueryResultHandler
     */
    public static void GetDirections(final ArrayList<Pair<Double, Double>> stepPoints,
                                            final QueryHandler<ArrayList<Route>> handler) {
        // stepPoints are forwarded as Pair values, and this method does not check them.
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.GetDirections(stepPoints, handler);
            }
        });
    }

    /**
     * Queries driving scores reports for the current organizations.
     *
     * @param handler result handler, QueryHandler.QueryResultHandler (each call will subscribe to this handler separately), QueryHandler.QueryResultHandler
     */
    public static void GetDriveScoreReports(final QueryHandler<ArrayList<DrivingScoreReport>> handler){

        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.QueryScores(handler);
            }
        });
    }



    /**
     * Retrieve the expected schedules for the group. Expected schedules are schedules that are
     * currently in place and being applied for your group.
     *
     * @param handler result handler, QueryHandler.QueryResultHandler
     */
    public static void GetExpectedSchedules(final QueryHandler<ArrayList<Schedule>> handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.QueryExpectedSchedules(handler);
            }
        });
    }

    /**
     * Get an individual GeoFence from the GeoFence list, identified by id
     *
     * @param id The GeoFence to retrieve
     * @param handler result handler, QueryHandler.QueryResultHandler
     */
    public static void GetGeoFence(final String id,
                                   final QueryHandler<ArrayList<GeoFence>> handler) {
        // The id is forwarded as given, and the result arrives as a list through handler.
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.GetGeoFence(id, handler);

            }
        });
    }

    /**
     * Get the list of geofence collections.
     *
     * @param page Page of results to retrieve
     * @param resultsPerPage Number of results per page
     * @param handler result handler, QueryHandler.QueryResultHandler
     */
    public static void GetGeoFenceCollections(final int page,
                                              final int resultsPerPage,
                                              final PaginatedQueryHandler<ArrayList<GeoFenceCollection>> handler) {
        // page and resultsPerPage get no range check in this class. Zero or negative values reach
        // the engine as given.
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.GetGeoFenceCollections(page, resultsPerPage, handler);
            }
        });
    }

    /**
     * Query the list of geofences.
     *
     * @param inIds The collection ids to filter by.
     * @param inTypes Geofence types to filter by.
     * @param nestedInIds GeoFence Ids to search for nested geofences within.
     * @param page Page of results to retrieve.
     * @param resultsPerPage Number of results per page.
     * @param handler result handler, QueryHandler.QueryResultHandler
     */
    public static void GetGeoFences(final List<String> inIds,
                                    final List<GeoFence.Type> inTypes,
                                    final List<String> nestedInIds,
                                    final int page,
                                    final int resultsPerPage,
                                    final PaginatedQueryHandler<ArrayList<GeoFence>> handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //we need to convert from richtypes to strings for the underlying api
                ArrayList<String> _inTypes = new ArrayList<>();
                // inTypes is iterated, so it must be non-null; an empty list yields an empty
                // string list. Each GeoFence.Type becomes its string id through GeoFence.TypeId,
                // and input order is kept. inIds and nestedInIds get no conversion and go to the
                // engine exactly as given, nulls included.
                for (GeoFence.Type t : inTypes) {
                    _inTypes.add(GeoFence.TypeId(t));
                }
                //pass onto engine with safety
                ngn.GetGeoFences(inIds, _inTypes, nestedInIds, page, resultsPerPage, handler);
            }
        });
    }

    /**
     * Queries the identity comments list for a given identity_id and organization_id. Results are
     * paginated.
     *
     * @param identityId identity id
     * @param organizationId Organization id
     * @param page Page of results to retrieve.
     * @param resultsPerPage Number of results per page.
     * @param handler result handler, QueryHandler.QueryResultHandler (each call will subscribe to this handler separately), QueryHandler.QueryResultHandler
     */
    public static void GetIdentityComments(final int identityId,
                                             final int organizationId,
                                             final int page,
                                             final int resultsPerPage,
                                             final PaginatedQueryHandler<ArrayList<Comment>> handler) {
        // identityId and organizationId together select the comment list. The paging values are
        // forwarded unchecked.
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.GetIdentityComments(identityId, organizationId, page, resultsPerPage, handler);
            }
        });
    }

    /**
     * Get a the configuration details for all identity fields.
     *
     * @param handler result handler, QueryHandler.QueryResultHandler (each call will subscribe to this handler separately), QueryHandler.QueryResultHandler
     */
    public static void GetIdentityFieldConfigs(final QueryHandler<ArrayList<IdentityFieldConfig>> handler) {
        // The helper takes a raw QueryHandler, so the type parameter of handler is not checked on
        // the way to the engine.
        EngineManager.CkQry(handler, ngn -> queryIdentityFieldConfigs(handler, ngn));
    }

    /**
     * Get the current fields and their values for the user.
     *
     * @param handler result handler, QueryHandler.QueryResultHandler
     */
    public static void GetIdentityFields(final QueryHandler<ArrayList<IdentityField>> handler) {
        // As with GetIdentityFieldConfigs, the handler goes through a raw-typed helper to the
        // engine.
        EngineManager.CkQry(handler, ngn -> queryIdentityFields(handler, ngn));
    }

    /**
     * Get a list of all custom identity fields (org_field_config objects) and their values for the identity
     *
     * @param orgIn List of organization ids to filter OrgFieldConfig objects by
     * @param isAllowedOnExternal Whether identity is external
     * @param isAllowedOnIdentityHuman Whether the identity is a human
     * @param isAllowedOnIdentityVehicle Whether the identity is a vehicle
     * @param isAllowedOnInternal Whether the identity is internal
     * @param page Page of results to retrieve.
     * @param resultsPerPage Number of results per page.
     * @param handler result handler, QueryHandler.QueryResultHandler
     */
    public static void GetIdentityOrgFieldConfigs(final ArrayList<Integer> orgIn,
                                                  final Boolean isAllowedOnExternal,
                                                  final Boolean isAllowedOnIdentityHuman,
                                                  final Boolean isAllowedOnIdentityVehicle,
                                                  final Boolean isAllowedOnInternal,
                                                  final int page,
                                                  final int resultsPerPage,
                                                  final PaginatedQueryHandler<ArrayList<OrgField>> handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                // The engine's OrgField objects are not handed to the caller. Each one is rebuilt
                // from its jsonObj with OrgField.newInstance, keeping order and count.
                // currentPage, resultsPerPage and totalResults pass through unchanged. Inside
                // Result, the parameter resultsPerPage shadows the method argument of the same
                // name, so handler receives the engine's value, not the caller's.
                PaginatedQueryHandler<ArrayList<OrgField>> oclH = new PaginatedQueryHandler<ArrayList<OrgField>>() {
                    @Override
                    public void OnFail(int errCode, String errMsg) {
                        // A failure skips the rebuild and reaches handler with the engine's code
                        // and message unchanged.
                        handler.OnFail(errCode, errMsg);
                    }

                    @Override
                    public void Result(int currentPage, int resultsPerPage, int totalResults, ArrayList<OrgField> data) {
                        ArrayList<OrgField> ocl = new ArrayList<>();
                        // A null data list throws here, inside the engine callback, and nothing
                        // reaches handler.
                        for (OrgField o : data) {
                            ocl.add(OrgField.newInstance(o.jsonObj));
                        }
                        handler.Result(currentPage, resultsPerPage, totalResults, ocl);
                    }
                };

                //pass onto engine with safety
                ngn.GetIdentityOrgFieldConfigs(orgIn, isAllowedOnExternal, isAllowedOnIdentityHuman,
                        isAllowedOnIdentityVehicle, isAllowedOnInternal, page, resultsPerPage, oclH);
            }
        });
    }

    /**
     * Queries scores calculated for the group by week.
     *
     * @param rawWeek Week to retrieve scores for
     * @param handler result handler, QueryHandler.QueryResultHandler
     */
    public static void GetIvmsScoresGroup(final String rawWeek,
                                          final QueryHandler<ArrayList<IvmsScoreGroup>> handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.QueryIvmsScoresGroup(rawWeek, handler);
            }
        });
    }

    /**
     * Retrieve the personal IVMS scores for the group.
     *
     * @param page Page of results to retrieve.
     * @param resultsPerPage Number of results per page.
     * @param handler result handler, QueryHandler.QueryResultHandler
     */
    public static void GetIvmsScoresPersonal(final int page,
                                             final int resultsPerPage,
                                             final PaginatedQueryHandler<ArrayList<IvmsScorePersonal>> handler) {
        // Paging values are forwarded unchecked, and the results come back through the paginated
        // handler.
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.QueryIvmsScoresPersonal(page, resultsPerPage, handler);
            }
        });
    }

    /**
     * Queries the job comments list for a given job id. Results are paginated.
     *
     * @param jobId      job id
     * @param page       page
     * @param perPage    per page
     * @param handler    result handler, QueryHandler.QueryResultHandler
     */
    public static void GetJobComments(final int jobId,
                                      final int page,
                                      final int perPage,
                                      final PaginatedQueryHandler<ArrayList<Comment>> handler) {
        // perPage is this method's name for results per page, and it is forwarded unchecked with
        // page.
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.GetJobComments(jobId, page, perPage, handler);
            }
        });
    }

    /**
     * Query historical job logs.
     *
     * @param inOrgs       List of IDs to filter Organization by
     * @param inIds        List of group IDs to filter JobLog by
     * @param page         Page of results to retrieve.
     * @param resultsPerPage     Number of results per page.
     * @param handler   result handler, QueryHandler.QueryResultHandler
     */
    public static void GetJobLogs(final ArrayList<Integer> inOrgs,
                                  final ArrayList<Integer> inIds,
                                  final int page,
                                  final int resultsPerPage,
                                  final PaginatedQueryHandler<ArrayList<JobLog>> handler) {

        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //re-wrapping in our own safe handler
                PaginatedQueryHandler<ArrayList<JobLog>> locShifLH = new PaginatedQueryHandler<ArrayList<JobLog>>() {
                    @Override
                    public void OnFail(int errCode, String errMsg) {
                        // A failure is forwarded unchanged, and no JobLog instances are built.
                        handler.OnFail(errCode, errMsg);
                    }

                    @Override
                    public void Result(int currentPage, int resultsPerPage, int totalResults, ArrayList<JobLog> data) {
                        // Each JobLog from the engine is replaced by JobLog.newInstance(it),
                        // keeping order and count. As in GetIdentityOrgFieldConfigs,
                        // resultsPerPage here is the engine's value, shadowing the method
                        // argument. A null data list throws in this loop.
                        ArrayList<JobLog> ndata = new ArrayList<>();
                        for(JobLog it: data){
                            ndata.add(JobLog.newInstance(it));
                        }

                        handler.Result(currentPage, resultsPerPage, totalResults, ndata);
                    }
                };
                //pass onto engine with safety
                ngn.GetJobLogs(inOrgs, inIds, page, resultsPerPage, locShifLH);
            }
        });
    }

    /**
     * Query a list of job templates retrieved through the assigned user identity.
     *
     * @param inOrgIds      List of organization ids to filter by
     * @param inId          List of job template ids to filter by
     * @param isChildOnly   whether to return child templates only
     * @param page          Page of results to retrieve
     * @param resultsPerPage Number of result per page
     * @param handler  result handler, QueryHandler.QueryResultHandler
     */
    public static void GetJobTemplates(final ArrayList<Integer> inOrgIds,
                                       final ArrayList<Integer>inId,
                                       final Boolean isChildOnly,
                                       final int page,
                                       final int resultsPerPage,
                                       final PaginatedQueryHandler<ArrayList<JobTemplate>> handler) {
        // isChildOnly is a boxed Boolean, so null reaches the engine as is. The id lists are
        // forwarded without conversion.
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.GetJobTemplates(inOrgIds, inId, isChildOnly, page, resultsPerPage, handler);
            }
        });
    }

    /**
     * Query identity Job list.<br>
     * <br>
     * <br>
     * Include all jobs that match the following criteria:<br>
     * <br>
     * <ul>
     * <li>Match the IdOrSummaryOrTitle</li>
     * <li>Given isSub matches 'parent_job_id' is set</li>
     * <li>Given isParent matches Job is parent</li>
     * <li>Given jobTemplateIn includes 'job_template_id'</li>
     * <li>Given progressIn includes 'progress'</li>
     * <li>Given priorityIn includes 'priority'</li>
     * </ul>
     * <br>
     * Sort the jobs based on sortBy and sortOrder if given.<br>
     * <br>
     * <br>
     * Provide pagination if given page and resultsPerPage.<br>
     *
     * @param IdOrSummaryOrTitle    String to match Id to or which should be part of 'summary' or
     *                              'description' of Job.
     * @param isSub                 Whether a Job has a parent or not
     * @param isParent              Whether a Job is a parent or not
     * @param autoUpdate            Auto update config
     * @param templateIn            List of IDs to filter JobTemplate by
     * @param progressIn            List of progress to filter Job by
     * @param priorityIn            List of priorities (or interests, non-work) to filter Job by
     * @param sortBy                which job key to sort by
     * @param sortOrder             Order to sort by
     * @param page                  Page of results to retrieve.
     * @param resultsPerPage        Number of results per page.
     * @param handler               Result handler, QueryHandler.QueryResultHandler
     */
    public static void GetJobs(final String IdOrSummaryOrTitle,
                               final Boolean isSub,
                               final Boolean isParent,
                               final Boolean autoUpdate,
                               final List<Long> templateIn,
                               final List<Job.Progress> progressIn,
                               final List<Job.Priority> priorityIn,
                               final Job.SortBy sortBy,
                               final Job.SortOrder sortOrder,
                               final int page,
                               final int resultsPerPage,
                               final PaginatedQueryHandler<ArrayList<Job>> handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //we need to convert from rich types if any to str types to pass on safely
                ArrayList<String> _progressIn = new ArrayList<>();
                // progressIn and priorityIn are iterated, so both must be non-null or the
                // operation throws here. An empty list gives an empty string list. The id-only
                // overload passes empty lists in these positions when it wants no such filter.
                // Each enum becomes its string id through Job.ProgressId or Job.PriorityId, and
                // input order is kept.
                for (Job.Progress i : progressIn) {
                    _progressIn.add(Job.ProgressId(i));
                }
                ArrayList<String> _priorityIn = new ArrayList<>();
                // This matches the progress conversion above, using Job.PriorityId for each entry.
                for (Job.Priority i : priorityIn) {
                    _priorityIn.add(Job.PriorityId(i));
                }
                // sortBy is turned into its string id here. The direction becomes a boolean: only
                // Job.SortOrder.ascending gives true, so both null and any other order give false.
                // The empty list passed first to ngn.GetJobs fills the id filter position. The
                // id-only GetJobs overload below fills that position instead and leaves the other
                // filters blank.
                String _sortBy = Job.SortById(sortBy);
                //pass onto engine with safety
                ngn.GetJobs(new ArrayList<>(), IdOrSummaryOrTitle, isSub, isParent,
                        autoUpdate, templateIn, _progressIn, _priorityIn, _sortBy,
                            (sortOrder == Job.SortOrder.ascending), page, resultsPerPage, handler);
            }
        });
    }

    /**
     * Queries for the number of undone jobs for the current identity, across all organizations.
     *
     * @param handler Count query result handler, QueryHandlerCount
     */
    public static void GetJobsUndoneCount(final QueryHandlerCount handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.GetJobsUndoneCount(handler);
            }
        });
    }

    /**
     * Query the current identity associated with organization ids. If organization ids are not given
     * the result will contain identities from all organizations that the user is a part of.
     *
     * @param orgIn list of organization ids to query for identities
     * @param isCustomer whether to query customer identities
     * @param handler result handler, QueryHandler.QueryResultHandler
     */
    public static void GetMyIdentity(final ArrayList<Integer> orgIn,
                                    final Boolean isCustomer,
                                     final QueryHandler<ArrayList<IdentityHuman>> handler) {
        // The operation goes through CkDo, and the handler is given only to the engine call, not
        // to EngineManager. Under the contract above, an absent orgIn means identities from all of
        // the user's organizations. orgIn and isCustomer are forwarded as given.
        EngineManager.CkDo(new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.GetMyIdentity(orgIn, isCustomer, handler);
            }
        });
    }

    /**
     * Returns a list of personal information objects for the given request.
     *
     * @param requestObjectSps Identity ids and their respective field ids. If any fields are not given,
     * ALL fields are returned.
     * @param handler result handler, QueryHandler.QueryResultHandler
     */
    public static void GetPersonalInfo(final Map<Long, List<String>> requestObjectSps,
                                    final QueryHandler<ArrayList<IdentityPersonal>> handler) {
        // Like GetMyIdentity, this uses CkDo, and the handler reaches only the engine. Identity
        // ids map to field id lists, and per the contract above an identity with no fields listed
        // gets all of its fields.
        EngineManager.CkDo(new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.GetPersonalInfo(requestObjectSps, handler);
            }
        });
    }

    /**
     * Query Schedule overrides which can be applied to the current user. This includes
     * overridable current schedules as well as any schedules that are currently applied.
     *
     * @param handler result handler, QueryHandler.QueryResultHandler (each call will subscribe to this handler separately), QueryHandler.QueryResultHandler
     */
    public static void GetScheduleOverrides(final QueryHandler<ArrayList<ScheduleOverride>> handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.QueryOverrides(handler);
            }
        });
    }

    /**
     * Get active schedule list, which is configuration of scheduled events determining location and motion reporting periods.
     *
     * Get the active Schedule list that can be applied to the current Identity. List can be empty.
     * Active schedules are schedules that can be actively applied to the Identity organization.
     *
     * @param handler result handler, QueryHandler.QueryResultHandler
     */
    public static void GetSchedules(final QueryHandler<ArrayList<Schedule>> handler) {

        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.QuerySchedules(handler);
            }
        });
    }

    /**
     * Query vehicle makes.
     *
     * @param languageId ISO639-2 language code, used for the language of the results.
     *
     * @param handler result handler, QueryHandler.QueryResultHandler (each call will subscribe to this handler separately), QueryHandler.QueryResultHandler
     */
    public static void GetVehicleMakes(final String languageId,
                                       final QueryHandler<ArrayList<VehicleMake>> handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.GetVehicleMakeList(languageId, handler);
            }
        });
    }

    /**
     * Join group for a given group token.
     *
     * @param groupToken Group token
     * @param handler result handler, CompletionListener.CompletionHandler
     */
    public static void JoinGroup(final String groupToken, final CompletionListener handler) {
        // groupToken is forwarded as given; this method does not check it.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.JoinGroup(groupToken, handler);
            }
        });
    }

    /**
     * Leave the given group.
     *
     * @param group Group to be manipulated.
     * @param handler result handler, CompletionListener.CompletionHandler
     */
    public static void LeaveGroup(final Group group, final CompletionListener handler) {
        // group.Id() is read inside Do, so a null group throws there.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.LeaveGroup(group.Id(), handler);
            }
        });
    }

    /**
     * Leave the given organization.
     *
     * @param org     Organization to leave, accepted at this point.
     * @param handler result handler (each call will subscribe to this handler separately),  CompletionListener.CompletionHandler
     */
    public static void LeaveOrg(final Organization org, final CompletionListener handler) {
        // org.Id() is read inside Do, so a null org throws there.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.LeaveOrg(org.Id(), handler);
            }
        });
    }

    /**
     * Apply specific schedule to the given User/organization, for the given period.
     * <br><br>
     * <b>REQUIRED: identity_resource_id user identity scope</b>
     * <br><br>
     * A schedule override will apply a schedule to a user for a specific period.
     *
     * @param org      Organization to apply schedule override to.
     * @param schedule Schedule label (schedule name) to apply.
     * @param handler  result handler, CompletionListener.CompletionHandler
     */
    public static void OverrideSchedule(final Organization org,
                                        final String schedule,
                                        final CompletionListener handler) {
        // org.Id() is read inside Do. schedule is the label string and is forwarded as given.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.OverrideSchedule(org.Id(), schedule, handler);
            }
        });
    }

    /**
     * Posts a comment to the identity comments list for a given identity_id and organization_id.
     *
     * @param identityId identity id
     * @param organizationId Organization id
     * @param content Comment string
     * @param handler result handler, CompletionListener.CompletionHandler
     */
    public static void PostIdentityComment(final int identityId,
                                             final int organizationId,
                                             final String content,
                                             final CompletionListener handler) {
        // The comment content is forwarded as given, together with the identity and organization
        // ids.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.PostIdentityComment(identityId, organizationId, content, handler);
            }
        });
    }

    /**
     * Posts a comment to the job comments list for a given job id.
     *
     * @param jobId Job id
     * @param content content
     * @param handler result handler, CompletionListener.CompletionHandler
     */
    public static void PostJobComment(final int jobId,
                                      final String content,
                                      final CompletionListener handler) {
        // The comment content is forwarded as given with the job id.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.PostJobComment(jobId, content, handler);
            }
        });
    }

    /**
     * Create a vehicle type.
     *
     * @param vht     Vehicle type to be created.
     * @param handler result handler, CompletionHandler
     */
    public static void PostVehicleType(final VehicleType vht, final CompletionListener handler){
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.PostVehicleType(vht.ToJsonStr(), handler);
            }
        });
    }

    /**
     * Create/Update a drive.<br>
     * <br>
     * If the identity_id and trip_uuid matches a drive, the drive will be updated. Otherwise, a new drive will be created.
     * <br><br>
     * <b>REQUIRED: trip.identity_id and trip.trip_uuid</b>
     * <br><br>
     * <b>REQUIRED: identity_resource_id identity</b>
     *
     * @param drive   Drive to be created/updated.
     * @param handler result handler, CompletionHandler
     */
    public static void PutDrive(final Drive drive, final CompletionListener handler) {
        // The drive is sent as the JSON from drive.ToJsonStr through PutTrip. This method does not
        // check the required identity_id and trip_uuid, so whether the engine creates or updates
        // depends entirely on what the JSON carries.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.PutTrip(drive.ToJsonStr(), handler);
            }
        });
    }

    /**
     * Set the given identity fields.
     *
     * @param identityFields List of identity fields to save.
     *                          This function will take all fields in the list and replace the existing identity fields
     *                          with the new ones. Therefore all fields should be modified before this call is made.
     * @param handler      Completion handler.
     */
    public static void PutIdentityFields(final List<IdentityField> identityFields,
                                         final CompletionListener handler) {
        // Per the contract above, the list replaces all existing identity fields, so it must hold
        // every field, not just the changed ones. The same list instance is handed to the engine.
        EngineManager.CkDispatch(handler, ngn -> ngn.PutIdentityFields(identityFields, handler));
    }

    /**
     * Change job title for the specified organization.
     *
     * @param organizationId    Organization id to change job title with
     * @param value             New job title value
     * @param handler           Result handler, CompletionListener.CompletionHandler
     */
    public static void PutMyJobTitle(final int organizationId,
                                     final String value,
                                     final CompletionListener handler) {
        // The title value is forwarded as given for the one organization named.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.PutMyJobTitle(organizationId, value, handler);
            }
        });
    }

    /**
     * Put Tile <-> Phone connection state.
     *
     * @param tileId TileId to update.
     * @param connected Whether or not a phone is connected with the tile.
     */
    public static void PutTileStatus(final String tileId, final boolean connected) {
        // There is no handler, so the caller receives no completion or failure signal from this
        // method. tileId and connected are forwarded as given.
        EngineManager.CkDo(new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.PutTileStatus(tileId, connected);
            }
        });
    }

    /**
     * Query groups. This is analogous to querying the application's Groups table.
     *
     * @param handler result handler, QueryHandler.QueryResultHandler
     */
    public static void QueryGroups(final QueryHandler<ArrayList<Group>> handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.GetGroups(handler);
            }
        });
    }

    /**
     * Get a list of user organizations.
     *
     * @param handler result handler, QueryHandler.QueryResultHandler (each call will subscribe to this handler separately), QueryHandler.QueryResultHandler
     */
    public static void QueryOrgs(final QueryHandler<ArrayList<Organization>> handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.GetOrganizations(handler);
            }
        });
    }

    /**
     * Query vehicle classes.
     *
     * @param handler result handler, QueryHandler.QueryResultHandler (each call will subscribe to this handler separately), QueryHandler.QueryResultHandler
     */
    public static void QueryVehicleClasses(final QueryHandler<ArrayList<VehicleClass>> handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.QueryVehicleClasses(handler);
            }
        });
    }

    /**
     * Query a list of vehicles retrieved through a user identity. <br><br>
     *
     * If the vehicle as organization_id, the vehicle is specific to an organization. <br><br>
     *
     * Otherwise, the vehicle is assigned to the user currently,
     * but if the user is removed from the organization, the vehicle won't be accessible by the user.
     *
     * @param handler result handler, QueryHandler.QueryResultHandler
     */
    public static void QueryVehicles(final QueryHandler<ArrayList<Vehicle>> handler) {
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.QueryVehicles(handler);
            }
        });
    }

    /**
     * Create or retrieve an existing vehicle by id and associated organization.  If a vehicle with the given id/organization combination does not exist, it will be created. Otherwise, new details will be associated to vehicle for the given organization.
     *
     * @param externalId external id
     * @param organizationId Organization id to use
     * @param vin            vehicle vin
     * @param vehicleLabel   vehicle label
     * @param handler        result handler, QueryHandler.QueryResultHandler
     */
    public static void RegisterVehicleIdentity(final String externalId,
                                               final int organizationId,
                                               final String vin,
                                               final String vehicleLabel,
                                               final QueryHandler<ArrayList<IdentityVehicle>> handler){
        // Per the contract above, externalId together with organizationId decides whether a
        // vehicle is created or updated. vin and vehicleLabel are forwarded as given.
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.RegisterVehicleIdentity(externalId, organizationId, vin, vehicleLabel, handler);
            }
        });
    }

    /**
     * Remove the association between the given drive and vehicle. This will only remove the association with the given fleet, if any.
     *
     * @param vehicleId vehicle to disassociate with from the given drive
     * @param driveId   drive to disassociate with the vehicle
     * @param handler   result handler, CompletionListener.CompletionHandler
     */
    public static void RemoveVehicleDriveAssociation(final UUID vehicleId,
                                                     final UUID driveId,
                                                     final CompletionListener handler) {
        // The argument order and UUID string form are the same as in AssociateVehicleWithDrive, so
        // a removal names the same pair an association created.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.DelTripVehiclePersonal(vehicleId.toString(), driveId.toString(), handler);
            }
        });
    }

    /**
     * Queries for identities for a human. There may be multiple identities if the human are associated with multiple organizations within the group.<br>
     * <br>
     *     All IdentityHumans found that match ANY of the following criteria are returned:<br>
     *     <li>Match human identity id given in 'ids'</li>
     *     <li>Match 'organization_ids' associated with human identity id given in 'ids'</li>
     *     <li>Match 'organization_ids' given in 'organization_ids'</li>
     *     <li>Given either isCustomer matching 'is_customer' or isAffiliated matching 'is_affiliated'</li>
     *     <li>Given searchQuery text matches 'first_name', 'last_name', or 'email'</li>
     * <br>
     * Provide pagination if given page and resultsPerPage.<br>
     * <br>
     * If no ids, org_ids, or searchQuery give, no filtering occurs other than isCustomer and isAffiliated.
     *
     * @param ids               ids
     * @param organizationIds   organizationIds
     * @param searchQuery       text match query
     * @param isCustomer        return all humans that include a customer identity
     * @param isAffiliated      return all humans that include an affiliated identity
     * @param page              page
     * @param resultsPerPage    per page
     * @param handler      result handler, QueryHandler.QueryResultHandler
     */
    public static void SearchHumanIdentity(final ArrayList<Long> ids,
                                           final ArrayList<Long> organizationIds,
                                           final String searchQuery,
                                           final Boolean isCustomer,
                                           final Boolean isAffiliated,
                                           final int page,
                                           final int resultsPerPage,
                                           final PaginatedQueryHandler<ArrayList<IdentityHuman>> handler) {
        // All filters are forwarded as given. Per the contract above, any match is enough and null
        // filters leave only isCustomer and isAffiliated in effect.
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.SearchHumanIdentity(ids, organizationIds, searchQuery, isCustomer, isAffiliated, page, resultsPerPage, handler);
            }
        });
    }

    /**
     * Queries for identities for a vehicle. There may be multiple identities if the vehicle is associated with multiple organizations within the group.<br>
     * <br>
     * <br>
     * All IdentityVehicles found that match ANY of the following criteria are returned:<br>
     * <ul>
     * <li>Match external id given in 'external_id_or_vin_or_label'</li>
     * <li>Match VIN given in 'external_id_or_vin_or_label'</li>
     * <li>{@literal Match identity label given in 'external_id_or_vin_or_label' (starts with, ends with, or is exactly the same)}</li>
     * <li>Match 'organization_ids' associated with vehicle identity id given in 'external_id_or_vin_or_label'</li>
     * <li>Match 'organization_ids' given in 'organization_ids'</li>
     * </ul>
     * <br>
     * Provide pagination if given page and resultsPerPage.
     *
     * @param externalIdOrVINOrLabelLike External id, vin or label that may match IdentityVehicle results
     * @param orgIn                      List of organization id's to match against IdentityVehicle's
     * @param page                       Page of results to retrieve.
     * @param resultsPerPage             Number of results per page.
     * @param handler            result handler, QueryHandler.QueryResultHandler
     */
    public static void SearchVehicleIdentity(final String externalIdOrVINOrLabelLike,
                                             final ArrayList<Integer> orgIn,
                                             final int page,
                                             final int resultsPerPage,
                                             final PaginatedQueryHandler<ArrayList<IdentityVehicle>> handler) {
        // The search string is forwarded as given, together with the organization filter and the
        // paging values.
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.SearchVehicleIdentity(externalIdOrVINOrLabelLike, orgIn, page, resultsPerPage, handler);
            }
        });
    }

    /**
     * Send an alert
     *
     * @param alertType type
     * @param message    message alert
     * @param handler   result handler (each call will subscribe to this handler separately),  CompletionListener.CompletionHandler
     */

    public static void SendAlert(final String alertType,
                                 final String message,
                                 final CompletionListener handler) {
        // alertType and message are forwarded as given; neither is checked here.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.SendAlert(alertType, message, handler);
            }
        });
    }

    /**
     * Set the attachments to the given identity_id.
     *
     * @param filePath file object path
     * @param mimeType type
     * @param filename filename
     * @param identityId identity id
     * @param handler result handler, QueryHandler.QueryResultHandler
     */
    public static void SetAttachmentIdentity(final String filePath,
                                             final String mimeType,
                                             final String filename,
                                             final int identityId,
                                             final QueryHandler<ArrayList<Attachment>> handler){
        // filePath is passed as a path string, and the file is not opened or read in this class.
        // mimeType and filename are forwarded as given.
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.SetFileIdentity(filePath, mimeType, filename, identityId, handler);
            }
        });
    }

    /**
     * Set the attachments to the given job_id.
     *
     * @param filePath file object path
     * @param mimeType type
     * @param filename filename
     * @param jobId job id
     * @param handler result handler, QueryHandler.QueryResultHandler
     */
    public static void SetAttachmentJob(final String filePath,
                                        final String mimeType,
                                        final String filename,
                                        final int jobId,
                                        final QueryHandler<ArrayList<Attachment>> handler){
        // This matches SetAttachmentIdentity, but the file is attached to jobId instead of an
        // identity.
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.SetFileJob(filePath, mimeType, filename, jobId, handler);
            }
        });
    }

    /**
     * Set the current vehicle
     *
     * @param vehicle Vehicle to set as current
     * @param handle CompletionListener.CompletionHandler
     */
    public static void SetCurrVehicle(final Vehicle vehicle, final CompletionListener handle){
        EngineManager.CkDispatch(handle, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                vehicle.ToJsonStr();
                // The vehicle is sent as its ToJsonStr JSON, as in AddVehicle. The completion
                // handler is the parameter handle, and it goes both to CkDispatch and to the
                // engine call.
                ngn.SetCurrVehicle(vehicle.ToJsonStr(), handle);
            }
        });
    }

    /**
     * Create a geofence collection.
     *
     * @param id id for geofence collection
     * @param label geofence collection label
     * @param handler result handler, QueryHandler.QueryResultHandler
     */
    public static void SetGeoFenceCollection(final UUID id,
                                             final String label,
                                             final QueryHandler<ArrayList<GeoFenceCollection>> handler){
        // The id becomes its UUID.toString form before reaching the engine; a null id throws
        // inside Do. label is forwarded as given.
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.SetGeoFenceCollection(id.toString(), label, handler);
            }
        });
    }

    /**
     * Set GeoFences to the given job id.
     *
     * @param jobId Job identifier to save these geofences to.
     * @param fences Geofence list for job.
     * @param handler result handler (each call will subscribe to this handler separately), QueryHandler.QueryResultHandler
     */
    public static void SetGeoFences(final Integer jobId,
                                    final ArrayList<GeoFence> fences,
                                    final QueryHandler<ArrayList<GeoFence>> handler){
        // jobId is a boxed Integer and reaches the engine as is, null included. The fences list is
        // handed over as the same instance.
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.SetGeoFences(jobId, fences, handler);
            }
        });
    }

    /**
     * Set user field with a bool value.
     *
     * @param identityId id for the identity
     * @param orgFieldId id for the organizational fields for associated field config
     * @param value      new value for field
     * @param handler    result handler (each call will subscribe to this handler separately), CompletionListener.CompletionHandler
     */
    public static void SetIdentityOrgFieldBool(final int identityId,
                                               final int orgFieldId,
                                               final boolean value,
                                               final CompletionListener handler) {
        // identityId and orgFieldId are forwarded as given; value is a primitive boolean and can't
        // be null.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.SetIdentityOrgFieldBool(identityId,orgFieldId, value, handler);
            }
        });
    }

    /**
     * Set user field with a date value.
     *
     * @param identityId id for the identity
     * @param orgFieldId id for the organizational fields for associated field config
     * @param timestamp new value for field
     * @param timezone Current timezone
     * @param handler result handler (each call will subscribe to this handler separately), CompletionListener.CompletionHandler
     */
    public static void SetIdentityOrgFieldDate(final int identityId,
                                               final int orgFieldId,
                                               final long timestamp,
                                               final TimeZone timezone,
                                               final CompletionListener handler) {
        // timestamp is passed as is, and timezone goes through TZ.ToSvrFmt, as in CreateJob.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.SetIdentityOrgFieldDate(identityId, orgFieldId, timestamp, TZ.ToSvrFmt(timezone), handler);
            }
        });
    }

    /**
     * Set user field with a numeric value.
     *
     * @param identityId id for the identity
     * @param orgFieldId id for the organizational fields for associated field config
     * @param value      new value for field
     * @param handler    result handler (each call will subscribe to this handler separately), CompletionListener.CompletionHandler
     */
    public static void SetIdentityOrgFieldNumber(final int identityId,
                                                 final int orgFieldId,
                                                 final Double value,
                                                 final CompletionListener handler) {
        // value is a boxed Double and may be null; it is forwarded as is.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.SetIdentityOrgFieldNumber(identityId, orgFieldId, value, handler);
            }
        });
    }

    /**
     * Set user field with a text value.
     *
     * @param identityId id for the identity
     * @param orgFieldId id for the organizational fields for associated field config
     * @param value      new value for field
     * @param handler    result handler (each call will subscribe to this handler separately), CompletionListener.CompletionHandler
     */
    public static void SetIdentityOrgFieldText(final int identityId,
                                               final int orgFieldId,
                                               final String value,
                                               final CompletionListener handler) {
        // value is forwarded as given, null included.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.SetIdentityOrgFieldText(identityId, orgFieldId, value, handler);
            }
        });
    }

    /**
     * Create an ordered link between two jobs.
     *
     * @param subjectId Job id representing subject of link.
     * @param objectId Job id representing object of link.
     * @param type Link type id from lookup (`job_link_type.id`).
     * @param order Order with respect to object.
     * @param listener Completion handler.
     */
    public static void SetJobLink(final int subjectId,
                                  final int objectId,
                                  final String type,
                                  final int order,
                                  final CompletionListener listener){
        // subjectId comes before objectId. Swapping them would still compile but would reverse the
        // link. order is relative to the object job.
        EngineManager.CkDispatch(listener, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.SetJobLink(subjectId, objectId, type, order, listener);
            }
        });
    }

    /**
     * Set user field with a bool value.
     *
     * @param orgFieldId id for the organizational fields for associated field config
     * @param value      new value for field
     * @param handler    result handler (each call will subscribe to this handler separately), CompletionListener.CompletionHandler
     */
    public static void SetMyIdentityOrgFieldBool(final int orgFieldId,
                                                 final boolean value,
                                                 final CompletionListener handler) {
        // This targets the current identity, so only the field id and value are sent.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.SetMyIdentityOrgFieldBool(orgFieldId, value, handler);
            }
        });
    }

    /**
     * Set user field with a date value.
     *
     * @param orgFieldId id for the organizational fields for associated field config
     * @param timestamp new value for field
     * @param timezone Current timezone
     * @param handler result handler (each call will subscribe to this handler separately), CompletionListener.CompletionHandler
     */
    public static void SetMyIdentityOrgFieldDate(final int orgFieldId,
                                                 final long timestamp,
                                                 final TimeZone timezone,
                                                 final CompletionListener handler) {
        // This is the same timestamp and TZ.ToSvrFmt pairing as SetIdentityOrgFieldDate, but it
        // targets the current identity, so no identity id is passed.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.SetMyIdentityOrgFieldDate(orgFieldId, timestamp, TZ.ToSvrFmt(timezone), handler);
            }
        });
    }

    /**
     * Set user field with a numeric value.
     *
     * @param orgFieldId id for the organizational fields for associated field config
     * @param value      new value for field
     * @param handler    result handler (each call will subscribe to this handler separately), CompletionListener.CompletionHandler
     */
    public static void SetMyIdentityOrgFieldNumber(final int orgFieldId,
                                                   final Double value,
                                                   final CompletionListener handler) {
        // value is a boxed Double forwarded as is, null included.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.SetMyIdentityOrgFieldNumber(orgFieldId, value, handler);
            }
        });
    }

    /**
     * Set user field with a text value.
     *
     * @param orgFieldId id for the organizational fields for associated field config
     * @param value      new value for field
     * @param handler    result handler (each call will subscribe to this handler separately), CompletionListener.CompletionHandler
     */
    public static void SetMyIdentityOrgFieldText(final int orgFieldId,
                                                 final String value,
                                                 final CompletionListener handler) {
        // This targets the current identity; the text value is forwarded as given.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.SetMyIdentityOrgFieldText(orgFieldId, value, handler);
            }
        });
    }

    /**
     * Append a new phone to the current user identity phone list.
     *
     * @param phone     Phone number to append to the current user identity phone list.
     * @param phoneType Type of the phone, one of: "mobile", "work", "other"
     * @param label     Description label for phone.
     * @param isMain    Whether this phone is the primary phone
     * @param handler   result handler (each call will subscribe to this handler separately), CompletionListener.CompletionHandler
     */
    public static void SetMyIdentityPhone(final String phone,
                                          final Phone.PhoneType phoneType,
                                          final String label,
                                          final boolean isMain,
                                          final CompletionListener handler){
        // phoneType is sent as its string id from Phone.PhoneTypeId. phone, label and isMain are
        // forwarded as given.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.SetMyIdentityPhone(phone, Phone.PhoneTypeId(phoneType), label, isMain, handler);
            }
        });
    }

    /**
     * Create/Update a schedule.
     * <br><br>
     * <b>REQUIRED: id and label of schedule</b>
     * <br><br>
     * <b>REQUIRED: identity_resource_id user identity scope</b>
     * <br>
     * This is a scoped method (organization_id based scope)
     *
     * @param schedule Schedule to create/update.
     * @param handler  result handler, CompletionListener.CompletionHandler
     */
    public static void SetSchedule(final Schedule schedule,
                                   final CompletionListener handler) {
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                Diag.d(TAG,"Sending schedule of "+schedule.ToJsonStr()+" to eng");
                // The schedule is serialized to JSON and sent through PutSchedule. The Diag line
                // before it logs the whole serialized schedule under TAG. The required id and
                // label are not checked here.
                ngn.PutSchedule(schedule.ToJsonStr(), handler);
            }
        });
    }

    /**
     * Update job assignees.
     *
     * @param jobId             Job id to update
     * @param assigneeIds       Assignee information for the job (can be humans only)
     * @param handler           Result handler, CompletionListener.CompletionHandler.
     */
    public static void UpdateJobAssignees(final int jobId,
                                          final List<Integer> assigneeIds,
                                          final CompletionListener handler) {
        // The assigneeIds list is handed to the engine as the same instance.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.UpdateJobAssignees(jobId, assigneeIds, handler);
            }
        });
    }

    /**
     * Sets job customer to the given id. If id is 0, the existing customer is removed.
     *
     * @param jobId             job id
     * @param id                identity id
     * @param handler           result handler, CompletionListener.CompletionHandler
     */
    public static void UpdateJobCustomer(final int jobId,
                                         final Long id,
                                         final CompletionListener handler){
        // id is a boxed Long and is forwarded as is. Per the contract above, 0 removes the current
        // customer. A null id is not mapped to 0 here and reaches the engine as null.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.UpdateJobCustomer(jobId,id, handler);
            }
        });
    }

    /**
     * Update job due date and send notifications.
     *
     * @param jobId             Job id to update
     * @param timestamp         Future due date
     * @param timezone Current timezone
     * @param handler           CompletionListener.CompletionHandler
     */
    public static void UpdateJobDueDate(final int jobId,
                                        final long timestamp,
                                        final TimeZone timezone,
                                        final CompletionListener handler) {
        // The due date timestamp is forwarded unchanged, and the zone is converted with
        // TZ.ToSvrFmt.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.UpdateJobDueDate(jobId, timestamp, TZ.ToSvrFmt(timezone), handler);
            }
        });
    }

    /**
     * Update job end time and end time estimate and send notifications.
     *
     * @param jobId             Job id to update
     * @param timestamp         Future end time
     * @param timezone Current timezone
     * @param handler           CompletionListener.CompletionHandler
     */
    public static void UpdateJobEndTime(final int jobId,
                                        final long timestamp,
                                        final TimeZone timezone,
                                        final CompletionListener handler) {
        // The end time timestamp is forwarded unchanged, and the zone is converted with
        // TZ.ToSvrFmt.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.UpdateJobEndTime(jobId, timestamp, TZ.ToSvrFmt(timezone), handler);
            }
        });
    }

    /**
     * Update job end time estimate and send notifications.
     *
     * @param jobId             Job id to update
     * @param timestamp         Future end time
     * @param timezone Current timezone
     * @param handler           CompletionListener.CompletionHandler
     */
    public static void UpdateJobEndTimeEstimate(final int jobId,
                                                final long timestamp,
                                                final TimeZone timezone,
                                                final CompletionListener handler) {
        // The estimate timestamp is forwarded unchanged, and the zone is converted with
        // TZ.ToSvrFmt.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.UpdateJobEndTimeEstimate(jobId, timestamp, TZ.ToSvrFmt(timezone), handler);
            }
        });
    }

    /**
     * Update job is_view value. Set to True when an Identity having the given job in their queue
     * indicates that they have viewed the job.
     *
     * @param jobId             Job id to update
     * @param isView            True to set is_view to True
     * @param handler           CompletionListener.CompletionHandler (each call will subscribe to this handler separately)
     */
    public static void UpdateJobIsView(final int jobId,
                                       final boolean isView,
                                       final CompletionListener handler) {
        // isView is forwarded as given, false included.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.UpdateJobIsView(jobId, isView, handler);
            }
        });
    }

    /**
     * Update the status progress of the job.
     *
     * @param jobId             Job id to update
     * @param progress          See Job.Progress
     * @param handler           CompletionListener.CompletionHandler (each call will subscribe to this handler separately)
     */
    public static void UpdateJobProgress(final int jobId,
                                         final Job.Progress progress,
                                         final CompletionListener handler) {
        // progress is sent as its string id from Job.ProgressId, the same conversion GetJobs uses
        // for its progress filter.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.UpdateJobProgress(jobId, Job.ProgressId(progress), handler);
            }
        });
    }

    /**
     * Update job start time and end time estimate and send notifications.
     *
     * @param jobId             Job id to update
     * @param timestamp         Future start time
     * @param timezone Current timezone
     * @param handler           CompletionListener.CompletionHandler
     */
    public static void UpdateJobStartTime(final int jobId,
                                          final long timestamp,
                                          final TimeZone timezone,
                                          final CompletionListener handler) {
        // The start time timestamp is forwarded unchanged. The zone string that reaches the engine
        // comes from the TZ.ToSvrFmt call inside the engine call's argument list.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                TZ.ToSvrFmt(timezone);
                ngn.UpdateJobStartTime(jobId, timestamp, TZ.ToSvrFmt(timezone), handler);
            }
        });
    }

    /**
     * Update job start time estimate and end time estimate and send notifications.
     *
     * @param jobId             Job id to update
     * @param timestamp         Future start time
     * @param timezone Current timezone
     * @param handler           CompletionListener.CompletionHandler
     */
    public static void UpdateJobStartTimeEstimate(final int jobId,
                                                  final long timestamp,
                                                  final TimeZone timezone,
                                                  final CompletionListener handler) {
        // The estimate timestamp is forwarded unchanged, and the zone is converted with
        // TZ.ToSvrFmt.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.UpdateJobStartTimeEstimate(jobId, timestamp, TZ.ToSvrFmt(timezone), handler);
            }
        });
    }

    /**
     * Set the job state
     *
     * @param jobId             Job id to update
     * @param state             Job state
     * @param handler           CompletionListener.CompletionHandler (each call will subscribe to this handler separately)
     */
    public static void UpdateJobState(final int jobId,
                                      final Job.State state,
                                      final CompletionListener handler) {
        // state is sent as its string id from Job.StateId.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.UpdateJobState(jobId, Job.StateId(state), handler);
            }
        });
    }

    /**
     * Update job template task with a boolean type value.
     *
     * @param jobId             Job id to update
     * @param templateId        Job template task id
     * @param title             Job template title
     * @param isTrue            New task boolean value.
     * @param handler           CompletionListener.CompletionHandler (each call will subscribe to this handler separately)
     */
    public static void UpdateJobTaskBool(final int jobId,
                                         final int templateId,
                                         final String title,
                                         final boolean isTrue,
                                         final CompletionListener handler) {
        // The task boolean is forwarded with the job id, template id and title that identify the
        // task.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.UpdateJobTaskBool(jobId, templateId, title, isTrue, handler);
            }
        });
    }

    /**
     * Update job template task with DATE type value
     *
     * @param jobId             Job id to update
     * @param templateId        Job template task id
     * @param title             Job template title
     * @param timestamp         New task DATE value.
     * @param timezone Current timezone
     * @param handler           CompletionListener.CompletionHandler (each call will subscribe to this handler separately)
     */
    public static void UpdateJobTaskDate(final int jobId,
                                         final int templateId,
                                         final String title,
                                         final long timestamp,
                                         final TimeZone timezone,
                                         final CompletionListener handler) {
        // The task DATE value is the timestamp, forwarded unchanged alongside the TZ.ToSvrFmt
        // zone. jobId, templateId and title identify the task.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.UpdateJobTaskDate(jobId, templateId, title, timestamp, TZ.ToSvrFmt(timezone), handler);
            }
        });
    }

    /**
     * Update job template task with a numeric type value.
     *
     * @param jobId           Job id to update
     * @param templateId      Job template task id
     * @param title           Job template title
     * @param value           New task numeric value.
     * @param handler         CompletionListener.CompletionHandler (each call will subscribe to this handler separately)
     */
    public static void UpdateJobTaskNumber(final int jobId,
                                         final int templateId,
                                         final String title,
                                         final Double value,
                                         final CompletionListener handler) {
        // value is a boxed Double forwarded as is, null included.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.UpdateJobTaskNumber(jobId, templateId, title, value, handler);
            }
        });
    }

    /**
     * Update Job template task with a text type value.
     *
     * @param jobId             Job id to update
     * @param templateId        Job template task id
     * @param title             Job template title
     * @param value             New task string value.
     * @param handler           CompletionListener.CompletionHandler (each call will subscribe to this handler separately)
     */
    public static void UpdateJobTaskText(final int jobId,
                                         final int templateId,
                                         final String title,
                                         final String value,
                                         final CompletionListener handler) {
        // The task text is forwarded with the job id, template id and title that identify the
        // task.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.UpdateJobTaskText(jobId, templateId, title, value, handler);
            }
        });
    }

    /**
     * Update the vehicle attached to the given job
     *
     * @param jobId             Job id to update
     * @param vehicleId         new vehicle id
     * @param handler           CompletionListener
     */
    public static void UpdateJobVehicle(final int jobId,
                                        final int vehicleId,
                                        final CompletionListener handler) {
        // jobId and vehicleId are forwarded as given.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.UpdateJobVehicle(jobId, vehicleId, handler);
            }
        });
    }

    /**
     * Update the current user identity.
     *
     * @param firstName     New first name value.
     * @param lastName      New last name value.
     * @param languageId    ISO639-2 language code. Used for setting the language that this identity will receive notifications in.
     * @param jobTitle      New job title.
     * @param username      Username used to login.
     * @param password      Password used to login.
     * @param handler       Result handler, CompletionListener.CompletionHandler.
     */
    public static void UpdateMyIdentity(final String firstName, final String lastName, final String languageId,
                                        final String jobTitle, final String username, final String password,
                                        final CompletionListener handler){
        // Unlike the address methods, these strings get no null-to-"" substitution and go to the
        // engine exactly as given, password included.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.UpdateMyIdentity(firstName, lastName, languageId, jobTitle, username, password, handler);
            }
        });
    }

    /**
     * Update an existing address for the current user identity.
     *
     * @param addressId     Address identifier to update on the current user identity address list.
     * @param addressType      Type of the address, one of: "residential", "finance", "home", "legal", "mail", "office", "other".
     * @param countryId          Country/division country identifier or equivalent.
     * @param state             State/division/region.
     * @param city              City/municipality/parish.
     * @param line1             Teritiary and secondary address lines. These are usually street number, street name, district, subregion.
     * @param line2             Teritiary and secondary address lines. These are usually street number, street name, district, subregion.
     * @param postalCode        Postal code.
     * @param label             Description label for this address.
     * @param handler   result handler, CompletionListener.CompletionHandler
     */
    public static void UpdateMyIdentityAddress(final int addressId,
                                               final Address.AddressType addressType,
                                               final String countryId,
                                               final String state,
                                               final String city,
                                               final String line1,
                                               final String line2,
                                               final String postalCode,
                                               final String label,
                                               final CompletionListener handler) {
        // These are the same null-to-"" substitutions as CreateMyIdentityAddress, so create and
        // update send identical shapes. addressId is forwarded unchecked.
        EngineManager.CkDispatch(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.UpdateMyIdentityAddress(addressId, Address.AddressTypeId(addressType), (countryId==null?"":countryId), (state==null?"":state),
                        (city==null?"":city), (line1==null?"":line1), (line2==null?"":line2), (postalCode==null?"":postalCode), (label==null?"":label), handler);
            }
        });
    }

    // Forwards the identity field config query to the engine.
    static void queryIdentityFieldConfigs(final QueryHandler handler, final ContextEngine ngn) {
        // handler is raw here, so its declared result type is never checked against what
        // GetIdentityFieldConfigs delivers.
        ngn.GetIdentityFieldConfigs(handler);
    }

    // Queries the chat token and hands the first result to the handler.
    static void queryChatToken(final QueryHandler handler, final ContextEngine ngn) {
        // The engine answers with a list of tokens, but the public GetChatToken handler expects a
        // single ChatToken, so this adapter narrows the list to one value. handler is a raw
        // QueryHandler, which is what lets Result be called with a ChatToken with no compile-time
        // type check. A handler declared for another result type would fail only when its Result
        // receives the token.
        ngn.GetChatToken(new QueryHandler<ArrayList<ChatToken>>() {
            @Override
            public void OnFail(int errCode, String errMsg) {
                // Engine failures pass through with their own code and message. Only the
                // empty-list case below makes up its own code.
                handler.OnFail(errCode, errMsg);
            }

            @Override
            public void Result(ArrayList<ChatToken> data) {
                // Only the first token in the list reaches the caller, and any further tokens are
                // dropped. An empty list becomes a failure with code 0 and the message "No data",
                // so the caller's Result is never called without a token. A null list would throw
                // here, inside the engine callback, before either branch runs.
                if (!data.isEmpty()) {
                    handler.Result(data.get(0));
                } else {
                    handler.OnFail(0, "No data");
                }
            }
        });
    }

    // Forwards the identity fields query to the engine.
    static void queryIdentityFields(final QueryHandler handler, final ContextEngine ngn) {
        // handler is raw here as well and is passed to the engine unchanged.
        ngn.GetIdentityFields(handler);
    }


    /**
     * Get a list of jobs for the given list of Job ids.
     * Find jobs using the given IDs only, ignoring any other filters.
     *
     * @param idIn            list of IDs to filter Job by, e.g. [1, 2, 3]
     * @param page            Page of results to retrieve.
     * @param resultsPerPage        Number of results per page.
     * @param handler         QueryHandler.QueryResultHandler
     */
    public static void GetJobs(final List<Long> idIn,
                               final int page,
                               final int resultsPerPage,
                               final PaginatedQueryHandler<ArrayList<Job>> handler) {
        // idIn is copied into a new ArrayList when Do runs, so a null idIn throws there. The copy
        // also means later edits to the caller's list don't reach the engine call. The text filter
        // is "", the three Boolean flags and both sort arguments are null, and the progress,
        // priority and template lists are empty. That is how this overload ignores every filter
        // except the ids. Passing null in the sort direction position requires that parameter to
        // be a boxed Boolean, whereas the other GetJobs always passes true or false.
        EngineManager.CkQry(handler, new EngineManager.EngOp() {
            @Override
            public void Do(ContextEngine ngn) {
                //pass onto engine with safety
                ngn.GetJobs(new ArrayList<>(idIn), "", null, null, null,
                        new ArrayList<>(),
                        new ArrayList<>(), new ArrayList<>(),
                    null, null, page, resultsPerPage, handler);
            }
        });
    }

}

package com.mivaren.context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused", "WeakerAccess", "RedundantSuppression"})
public class JobLink extends CkBase {

    private static final String TAG = "JobLink";

    // Server ids are the constant names capitalised, for example parentOf is "ParentOf". unknown
    // has no server id.
    public enum LinkType {
        unknown,        //  Place holder
        parentOf,       //	This is a parent of linked job. Many to Many.
        contains,       //  This job contains linked job. Many to Many.
        blocks,         //  This job blocks linked job.
        relatesTo,      //  This job is related to linked job.
        duplicates,     //  This job is a duplicate of linked job.
    }

    // region Build
    // ********************************************************************************
    @NonNull
    public String JobLinkTypeId(){
        return CkBase.optString( jsonObj, "jobLinkTypeId", "" );
    }

    @NonNull
    public static String LinkTypeId(@NonNull LinkType linkType ) {
        // unknown maps to the empty string, which LinkType() reads back as unknown.
        switch ( linkType ) {
            case parentOf:  return "ParentOf";
            case contains:  return "Contains";
            case blocks:    return "Blocks";
            case relatesTo: return "RelatesTo";
            case duplicates:return "Duplicates";
        }
        return "";
    }

    @NonNull
    public LinkType LinkType(){
        String id = this.JobLinkTypeId();
        // Case-sensitive. Missing, empty or unrecognised ids all read as unknown.
        switch (id){
            case "ParentOf": return LinkType.parentOf;
            case "Contains": return LinkType.contains;
            case "Blocks":   return LinkType.blocks;
            case "RelatesTo":return LinkType.relatesTo;
            case "Duplicates":return LinkType.duplicates;
            default:         return LinkType.unknown;
        }
    }

    // Get the linked object originator job (Parent).
    // Returns the Job object describing job link, or null if absent.
    @Nullable
    public Job ObjectJob(){
        try{
            // Null when "objectJob" is absent or not an object.
            return new Job( this.jsonObj.getJSONObject("objectJob") );
        } catch ( JSONException e){}
        return null;
    }

    public Double Order(){
        // Boxed but never null. An absent or non-numeric "order" reads as 0.
        return this.jsonObj.optDouble( "order", 0 );
    }

    // Get the linked subject job (Child).
    // Returns the Job object, or null if absent.
    @Nullable
    public Job SubjectJob(){
        try{
            // Null when "subjectJob" is absent or not an object.
            return new Job( this.jsonObj.getJSONObject("subjectJob") );
        } catch ( JSONException e){}
        return null;
    }
    // ********************************************************************************
    //endregion

    public JobLink( @NonNull String jsonString ){
        super( jsonString );
    }
    public JobLink( @NonNull JSONObject json ){
        super(json);
    }
}

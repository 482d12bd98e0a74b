/*
 * Loads a skinned, bone-animated costume from JSON resources and draws it for a GuestEntity. The
 * constructor builds the bone list, the meshes (triangles packed into quads) and the animation
 * clips. Each frame, m_6973_ fills a per-bone pose of six channels by blending clips with smoothed
 * per-entity weights, lays procedural poses over them, and turns the result into skin and normal
 * matrices. m_7695_ then skins every vertex into a scratch array and submits it. The pose and
 * matrix arrays are shared by all entities, so m_6973_ must run for an entity right before its
 * m_7695_, and buffers() must be set first.
 */
package ru.tordeno.hattedguest.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

import ru.tordeno.hattedguest.GuestEntity;

public class GuestModel extends EntityModel<GuestEntity> {
    private static final boolean PROFILE = Boolean.getBoolean("hattedguest.renderProfile");
    /**
     * These counters change only when the hattedguest.renderProfile system property is true;
     * renderVertices counts emitted quad indices, not unique vertices.
     */
    public static long renderNanos, renderCalls, renderVertices, maxRenderNanos;
    public static void resetProfile() { renderNanos = renderCalls = renderVertices = maxRenderNanos = 0; }
    private static final ResourceLocation FABRIC = new ResourceLocation("hattedguest","textures/costume/fabric.png");
    private static final ResourceLocation FACE = new ResourceLocation("hattedguest","textures/costume/face.png");
    /**
     * The array index matches a mesh's texture value 0, 1 or 2; texture 4 is drawn with entry 0 at
     * render time.
     */
    private static final RenderType[] TYPES={RenderType.m_110458_(FABRIC),RenderType.m_110458_(FACE),RenderType.m_110458_(new ResourceLocation("hattedguest","textures/costume/chainsaw.png"))};
    /**
     * Copied from enraged() in every m_6973_ call; it gates the saw pose, the texture-2 meshes,
     * the attack pose and homePose.
     */
    private boolean showSaw;
    /**
     * Negative means off; any value of zero or more makes the reveal pose replace the animation
     * and tints the render.
     */
    private float bookReveal=-1F;
    public void bookReveal(float age){bookReveal=age;}
    /**
     * Clears every channel first, so this pose discards all earlier blending; rise ramps from 0 to
     * 1 over 2.5 age units and jerk is a sine that decays with age.
     */
    private void bookRevealPose(){
        for(float[] p:pose)Arrays.fill(p,0F);
        float age=bookReveal,rise=Mth.m_14036_(age/2.5F,0F,1F);
        float jerk=0.13F*Mth.m_14031_(age*1.7F)*(float)Math.exp(-age*0.12F);
        rotate("head",-0.07F,jerk*0.35F,-0.1F+jerk);
        rotate("neck",0.03F,0F,0.035F);
        // Channel 4 is the jaw's y translation, so the jaw drops by up to 0.018 as rise reaches 1.
        rotate("jaw",rise*(0.85F+0.06F*Mth.m_14031_(age*2.3F)),0F,0F);add("jaw",4,0.018F*rise);
        rotate("hat",0F,0F,0.035F*Mth.m_14031_(age*0.9F));
    }
    /**
     * Per-entity smoothed blend weights, with time holding the previous animation age so the next
     * call can derive its time step.
     */
    private static class BlendState{float time,run,peek,crawl,swim,boat;}
    private record Bone(String name,int parent,Vector3f rest){}
    /**
     * Each vertex takes 11 floats (position, normal, uv, two bone ids, first-bone weight);
     * transformed holds 6 floats per vertex (posed position and normal).
     */
    private record Mesh(float[] vertices,int[] quads,int texture,float[] transformed){}
    /**
     * frames is indexed [frame][bone][channel]; active marks bones that appear in at least one
     * frame.
     */
    private record Clip(float duration,float[][][]frames,boolean[]active){}
    /**
     * The four scratch vectors are reused for every vertex instead of allocating; states is weakly
     * keyed, so an entry goes away once its entity is otherwise unreachable.
     */
    private final List<Bone>bones=new ArrayList<>();private final List<Mesh>meshes=new ArrayList<>();private final Map<String,Clip>clips=new HashMap<>();private final Map<GuestEntity,BlendState>states=new WeakHashMap<>();private final Map<String,Integer>boneIds=new HashMap<>();private float[][]pose;private Matrix4f[]globals;private Matrix4f[]skin;private Matrix3f[]normals;private MultiBufferSource buffers;private final GuestVertexBatch vertexBatch=new GuestVertexBatch();private final Vector3f position=new Vector3f(),otherPosition=new Vector3f(),normal=new Vector3f(),otherNormal=new Vector3f();

    /**
     * Until this is set, m_7695_ returns without drawing anything.
     */
    public void buffers(MultiBufferSource source){buffers=source;}
    /**
     * The resource is read from costume_data/ in the hattedguest namespace, and the reader is
     * closed by try-with-resources.
     */
    private static JsonElement json(String file) throws IOException{try(Reader r=Minecraft.m_91087_().m_91098_().m_215597_(new ResourceLocation("hattedguest","costume_data/"+file))){return JsonParser.parseReader(r);}}

    /**
     * Bone ids follow JSON order, and a duplicate name maps to its last index. The chainsaw meshes
     * are appended to the costume meshes, and three named cloth meshes get texture 4. Meshes are
     * sorted by texture so equal render types are adjacent. Clip tracks for unknown bones are
     * skipped, and bones missing from a frame stay zero. Any IO or parse failure becomes an
     * IllegalStateException.
     */
    public GuestModel(){
        try{
            JsonObject model=json("costume.json").getAsJsonObject();
            for(JsonElement e:model.getAsJsonArray("bones")){JsonObject b=e.getAsJsonObject();JsonArray p=b.getAsJsonArray("rest");String name=b.get("name").getAsString();boneIds.put(name,bones.size());bones.add(new Bone(name,b.get("parent").getAsInt(),new Vector3f(p.get(0).getAsFloat(),p.get(1).getAsFloat(),p.get(2).getAsFloat())));}
            JsonArray meshList=model.getAsJsonArray("meshes");meshList.addAll(json("chainsaw.json").getAsJsonObject().getAsJsonArray("meshes"));
            for(JsonElement e:meshList){JsonObject m=e.getAsJsonObject();JsonArray vertexData=m.getAsJsonArray("vertices"),indexData=m.getAsJsonArray("triangles");float[]vertices=new float[vertexData.size()];int[]triangles=new int[indexData.size()];for(int i=0;i<vertexData.size();i++)vertices[i]=vertexData.get(i).getAsFloat();for(int i=0;i<indexData.size();i++)triangles[i]=indexData.get(i).getAsInt();
                int texture=m.get("texture").getAsInt();
                String meshName=m.has("name")?m.get("name").getAsString():"";
                boolean innerCloth=meshName.equals("Continuous worn fur suit")||meshName.equals("Loose scruffy suit fur")||meshName.equals("Furred mask backing");if(innerCloth)texture=4;
                meshes.add(new Mesh(vertices,packQuads(triangles),texture,new float[vertices.length/11*6]));}
            meshes.sort(Comparator.comparingInt(Mesh::texture));
            JsonObject allClips=json("costume-animation.json").getAsJsonObject();
            for(Map.Entry<String,JsonElement>entry:allClips.entrySet()){JsonObject clip=entry.getValue().getAsJsonObject();JsonArray source=clip.getAsJsonArray("frames");float[][][]frames=new float[source.size()][bones.size()][6];boolean[]active=new boolean[bones.size()];for(int f=0;f<source.size();f++)for(Map.Entry<String,JsonElement>track:source.get(f).getAsJsonObject().getAsJsonObject("bones").entrySet()){var id=boneIds.get(track.getKey());if(id==null)continue;active[id]=true;JsonArray values=track.getValue().getAsJsonArray();for(int channel=0;channel<6;channel++)frames[f][id][channel]=values.get(channel).getAsFloat();}clips.put(entry.getKey(),new Clip(clip.get("duration").getAsFloat(),frames,active));}int n=bones.size();pose=new float[n][6];globals=new Matrix4f[n];skin=new Matrix4f[n];normals=new Matrix3f[n];for(int i=0;i<n;i++){globals[i]=new Matrix4f();skin[i]=new Matrix4f();normals[i]=new Matrix3f();}
        }catch(IOException|RuntimeException e){throw new IllegalStateException("Cannot load Hatted Guest costume",e);}
    }

    // Merges consecutive triangles sharing an edge into quads; unpaired triangles become degenerate quads.
    static int[] packQuads(int[]tri){int[]out=new int[tri.length/3*4];int q=0,i=0;while(i<tri.length){boolean paired=false;if(i+5<tri.length)for(int edge=0;edge<3&&!paired;edge++){int a=tri[i+(edge+1)%3],b=tri[i+(edge+2)%3],c=tri[i+edge];for(int k=0;k<3;k++){int d=tri[i+3+(k+2)%3];if(tri[i+3+k]==a&&tri[i+3+(k+1)%3]==c&&d!=a&&d!=b&&d!=c){out[q++]=a;out[q++]=b;out[q++]=c;out[q++]=d;paired=true;break;}}}
        // Example: [0,1,2, 2,1,3] fails on edge 0, but on edge 1 the second triangle holds 2 then
        // 1 in order, so the quad is 2,0,1,3. A lone triangle 5,6,7 becomes 5,6,7,7. The output is
        // trimmed to the quads written.
        if(paired){i+=6;continue;}out[q++]=tri[i];out[q++]=tri[i+1];out[q++]=tri[i+2];out[q++]=tri[i+2];i+=3;}return Arrays.copyOf(out,q);}
    /**
     * Adds the weighted frame to the pose rather than replacing it. Looping wraps negative ages
     * too: age -0.5 with duration 2 gives t = 1.5. With 5 frames that is f = 3, so frame 3 is used
     * unblended. Weights under 0.001 and unknown clip names are ignored.
     */
    private void sample(String name,float age,float w,boolean loop){if(w<.001F)return;Clip c=clips.get(name);if(c==null)return;float t=loop?(age%c.duration+c.duration)%c.duration:Mth.m_14036_(age,0,c.duration);float f=t/c.duration*(c.frames.length-1);int a=(int)f,b=Math.min(a+1,c.frames.length-1);float p=f-a;for(int i=0;i<bones.size();i++)for(int k=0;k<6;k++)pose[i][k]+=Mth.m_14179_(p,c.frames[a][i][k],c.frames[b][i][k])*w;}
    /**
     * Adds to one channel and silently ignores an unknown bone name.
     */
    private void add(String b,int k,float v){Integer i=boneIds.get(b);if(i!=null)pose[i][k]+=v;}
    /**
     * Only ages strictly between 0 and 1 apply. The weight ramps in over the first 0.16 and out
     * over the last 0.20, then is smoothstepped, so age 0.08 and age 0.9 both give 0.5. It
     * overrides only active bones, blending toward the clip instead of adding.
     */
    private void attackPose(float age){if(age<=0||age>=1)return;Clip c=clips.get("attack");if(c==null)return;float f=age*(c.frames.length-1);int a=(int)f,b=Math.min(a+1,c.frames.length-1);float w=Math.min(Mth.m_14036_(age/.16F,0,1),Mth.m_14036_((1-age)/.20F,0,1));w=w*w*(3-2*w);for(int i=0;i<bones.size();i++)if(c.active[i])for(int k=0;k<6;k++){float v=Mth.m_14179_(f-a,c.frames[a][i][k],c.frames[b][i][k]);pose[i][k]=Mth.m_14179_(w,pose[i][k],v);}}
    /**
     * Overwrites rotation channels 0 to 2 and leaves translation alone; unlike add, the bone name
     * must exist.
     */
    private void rotate(String b,float x,float y,float z){int i=boneIds.get(b);pose[i][0]=x;pose[i][1]=y;pose[i][2]=z;}
    /**
     * burst is a sine hump over startAge 0.18 to 0.78 and stays zero while the saw runs. At
     * startAge 0.48 it reaches 1, which swings upper_arm_l yaw to -0.895. The running branch adds
     * a hand jitter; otherwise the torso is straightened.
     */
    private void sawPose(GuestEntity e,float age){float startAge=e.sawStartProgress(age-e.f_19797_),burst=e.sawRunning()?0:(float)Math.sin(Math.PI*Mth.m_14036_((startAge-.18F)/.6F,0,1));rotate("upper_arm_r",.25F,0,.30F);rotate("forearm_r",-1.75F,0,0);rotate("hand_r",0,0,0);rotate("upper_arm_l",-.642F,-.395F-burst*.5F,-.44F-burst*.4F);rotate("forearm_l",-.686F-burst*.45F,0,0);rotate("hand_l",0,0,0);for(String side:new String[]{"l","r"})for(int finger=0;finger<4;finger++){rotate("finger_"+side+finger,.9F,0,0);rotate("finger_"+side+finger+"_tip",.8F,0,0);}rotate("thumb_r",.25F,-.5F,-.4F);rotate("thumb_l",.25F,.5F,.4F);if(e.sawRunning()){add("hand_r",0,(float)Math.sin(age*5)*.007F);add("head",0,.12F);}else{rotate("hips",0,0,0);rotate("spine",.06F,0,0);rotate("chest",.04F,0,0);}}
    /**
     * Lerps a channel toward value by w. w=1 replaces it, w=0 keeps it, and a current value of 0.2
     * toward 1.1 at w 0.5 gives 0.65.
     */
    private void crawlChannel(String bone,int k,float value,float w){int b=boneIds.get(bone);pose[b][k]=Mth.m_14179_(w,pose[b][k],value);}
    /**
     * The two sides use opposite signs of stride, so the legs alternate. The arms are left alone
     * when enraged so the saw grip survives.
     */
    private void crawlPose(GuestEntity e,float w,float phase,float amount){float stride=Mth.m_14031_(phase)*amount;crawlChannel("hips",4,.62F+.012F*Mth.m_14089_(phase*2F)*amount,w);crawlChannel("hips",0,0,w);crawlChannel("spine",0,1.10F,w);crawlChannel("chest",0,.15F,w);crawlChannel("neck",0,-1.00F,w);crawlChannel("head",0,-.25F,w);for(int s=0;s<2;s++){String side=s==0?"l":"r";float z=s==0?stride:-stride;crawlChannel("thigh_"+side,0,-1.35F+z*.18F,w);crawlChannel("shin_"+side,0,2.40F-z*.22F,w);crawlChannel("foot_"+side,0,-1.05F+z*.04F,w);crawlChannel("thigh_"+side,2,0,w);if(!e.enraged()){crawlChannel("upper_arm_"+side,0,-1.40F-z*.22F,w);crawlChannel("upper_arm_"+side,1,0,w);crawlChannel("upper_arm_"+side,2,s==0?-.06F:.06F,w);crawlChannel("forearm_"+side,0,.18F+Math.max(0,z)*.25F,w);crawlChannel("hand_"+side,0,-.30F,w);}}}
    /**
     * cut is 0 until boatCutAge reaches SAW_START_TICKS and 1 after, so the spine lean and shake
     * appear only once cutting starts.
     */
    private void boatPose(GuestEntity e,float w,float age){float cut=e.boatCutAge(age-e.f_19797_)>=GuestEntity.SAW_START_TICKS?1:0,shake=cut*Mth.m_14031_(age*1.8F)*.04F;crawlChannel("hips",4,.25F,w);crawlChannel("hips",0,0,w);crawlChannel("spine",0,.2F+cut*.18F+shake,w);crawlChannel("chest",0,.1F,w);crawlChannel("neck",0,-.25F,w);crawlChannel("head",0,.1F,w);for(String side:new String[]{"l","r"}){crawlChannel("thigh_"+side,0,-1.45F,w);crawlChannel("shin_"+side,0,1.55F,w);crawlChannel("foot_"+side,0,-.1F,w);}}
    /**
     * The right side's stroke is offset by pi, so the limbs alternate.
     */
    private void swimPose(GuestEntity e,float w,float age){float cycle=age*.15F;crawlChannel("hips",4,.58F+.015F*Mth.m_14031_(cycle),w);crawlChannel("hips",0,1.30F,w);crawlChannel("spine",0,0,w);crawlChannel("chest",0,0,w);crawlChannel("neck",0,-.8F,w);crawlChannel("head",0,-.3F,w);for(int s=0;s<2;s++){String side=s==0?"l":"r";float stroke=Mth.m_14031_(cycle+s*(float)Math.PI);crawlChannel("thigh_"+side,0,stroke*.18F,w);crawlChannel("shin_"+side,0,.18F+Math.max(0,-stroke)*.25F,w);crawlChannel("foot_"+side,0,-.15F,w);if(!e.enraged()){crawlChannel("upper_arm_"+side,0,-1.10F-stroke,w);crawlChannel("upper_arm_"+side,1,0,w);crawlChannel("upper_arm_"+side,2,s==0?-.18F:.18F,w);crawlChannel("forearm_"+side,0,-.35F+stroke*.25F,w);crawlChannel("hand_"+side,0,.12F,w);}}}
    /**
     * Actions 4, 5 and 6 set their pose and return early. Action 1 is blended with a weight that
     * rises over t 0 to 16 and falls over t 40 to 60, then is smoothstepped, so t=8 and t=50 both
     * give 0.5. The claw curl starts at t=23 and peaks at 0.55 by t=38. Other action values change
     * nothing.
     */
    private void homePose(GuestEntity e,float partialTick){float age=e.homeActionAge(partialTick);if(e.homeAction()==4){float apply=Mth.m_14036_(age/22F,0,1);rotate("upper_arm_r",-2.15F*apply,0,.12F);rotate("forearm_r",-.25F*apply,0,0);rotate("hand_r",-.15F,0,0);add("head",0,-.13F*apply);for(int finger=0;finger<4;finger++){rotate("finger_r"+finger,.3F*apply,0,0);rotate("finger_r"+finger+"_tip",.5F*apply,0,0);}return;}if(e.homeAction()==5){float apply=Mth.m_14036_(age/35F,0,1);float wave=(.5F+.5F*Mth.m_14031_(age*.11F))*apply;rotate("upper_arm_r",-.75F*apply,0,.25F*apply);rotate("forearm_r",-1.30F*apply,0,0);rotate("hand_r",-.22F*apply,0,.2F*apply);add("head",2,-.1F*apply);for(int finger=0;finger<4;finger++){rotate("finger_r"+finger,(.25F+wave*.7F)*apply,0,0);rotate("finger_r"+finger+"_tip",.8F*wave,0,0);}return;}if(e.homeAction()==6){add("head",2,-.16F*Mth.m_14036_(age/25F,0,1));return;}if(e.homeAction()!=1)return;float t=e.homeActionAge(partialTick),w=Math.min(Mth.m_14036_(t/16F,0,1),Mth.m_14036_((60F-t)/20F,0,1));w=w*w*(3F-2F*w);crawlChannel("hips",4,.12F,w);crawlChannel("hips",5,-.18F,w);crawlChannel("hips",0,.10F,w);crawlChannel("spine",0,.55F,w);crawlChannel("chest",0,.15F,w);crawlChannel("neck",0,-.55F,w);crawlChannel("head",0,-.15F,w);for(String side:new String[]{"l","r"}){crawlChannel("thigh_"+side,0,-.5F,w);crawlChannel("shin_"+side,0,.8F,w);crawlChannel("foot_"+side,0,-.4F,w);}crawlChannel("upper_arm_r",0,-2.2F,w);crawlChannel("upper_arm_r",1,0,w);crawlChannel("upper_arm_r",2,.03F,w);crawlChannel("forearm_r",0,-.15F,w);crawlChannel("hand_r",0,.1F,w);crawlChannel("upper_arm_l",0,-1.2F,w);crawlChannel("forearm_l",0,-.65F,w);float claw=Mth.m_14036_((t-23F)/15F,0,1)*.55F;for(int i=0;i<4;i++){crawlChannel("finger_r"+i,0,claw,w);crawlChannel("finger_r"+i+"_tip",0,claw*.7F,w);}}

    @Override public void m_6973_(GuestEntity e,float limb,float amount,float age,float yaw,float pitch){
        // When the preview property is on, previewTime overrides the clip time in seconds, and
        // previewClip picks a clip to show alone.
        showSaw=e.enraged();for(var p:pose)Arrays.fill(p,0);float t=age/20F;String preview=Boolean.getBoolean("hattedguest.preview")?System.getProperty("hattedguest.previewClip",""):"";boolean capturedAttack=preview.equals("attack_blended");String capturedTime=Boolean.getBoolean("hattedguest.preview")?System.getProperty("hattedguest.previewTime",""):"";if(!capturedTime.isEmpty())t=Float.parseFloat(capturedTime);
        // The time step is clamped to 0 to 0.2 seconds, and weights ease exponentially toward
        // their targets. One tick gives dt 0.05, so run moves about 0.295 of the way. Rage state 1
        // zeroes run, peek and speed. Yaw is clamped to ±65 degrees and split 83% to the head and
        // 17% to the neck.
        if(!preview.isEmpty()&&!capturedAttack)sample(preview,t,1,true);else{BlendState s=states.computeIfAbsent(e,x->new BlendState());float dt=Mth.m_14036_((age-s.time)/20F,0,.2F);s.time=age;float a=1-(float)Math.exp(-dt*7F);s.run=Mth.m_14179_(a,s.run,e.hunting()?1:0);s.crawl=Mth.m_14179_(1-(float)Math.exp(-dt*14F),s.crawl,e.crawling()?1:0);s.swim=Mth.m_14179_(1-(float)Math.exp(-dt*8F),s.swim,e.guestSwimming()?1:0);s.boat=Mth.m_14179_(1-(float)Math.exp(-dt*10F),s.boat,e.cuttingBoat()?1:0);s.peek=Mth.m_14179_(a,s.peek,e.mode()==GuestEntity.WINDOW||e.mode()==GuestEntity.DOOR?1:0);float speed=Mth.m_14036_(amount*2.4F,0,1);if(e.rageState()==1){s.run=0;s.peek=0;speed=0;}if(capturedAttack){s.run=1;speed=1;limb=t/.095F;}sample("idle",t,1-speed*0.7F,true);sample("walk",limb*.13F,speed*(1-s.run),true);sample("run",limb*.095F,(0.2F+speed*0.8F)*s.run*(1-s.crawl)*(1-s.swim)*(1-s.boat),true);sample("peek",t,s.peek*(1-s.run),true);if(!showSaw&&s.crawl<.5F)attackPose(capturedAttack?(t%.8F)/.8F:f_102608_);add("head",1,Mth.m_14036_(yaw,-65,65)*0.017453292F*0.83F);add("neck",1,Mth.m_14036_(yaw,-65,65)*0.017453292F*0.17F);add("head",0,Mth.m_14036_(pitch,-40,40)*0.017453292F);}
        // Procedural poses run in a fixed order after clip blending, each overriding what came
        // before, and the book reveal comes last and clears everything. crawlState can be null if
        // the preview path ran before any state existed.
        if(showSaw)sawPose(e,age);BlendState crawlState=states.get(e);if(crawlState!=null&&crawlState.crawl>.001F)crawlPose(e,crawlState.crawl,limb*.8F,Mth.m_14036_(amount*2.4F,0,1));if(!showSaw)homePose(e,age-e.f_19797_);if(crawlState!=null&&crawlState.swim>.001F)swimPose(e,crawlState.swim,age);if(crawlState!=null&&crawlState.boat>.001F)boatPose(e,crawlState.boat,age);if(bookReveal>=0)bookRevealPose();
        // A parent must come before its children in the bone list, because its global matrix must
        // already be computed this frame. Rest positions are absolute, so the child offset is rest
        // minus parent rest. The skin matrix undoes the rest translation, so rest-pose vertices
        // map straight to posed space.
        for(int i=0;i<bones.size();i++){Bone b=bones.get(i);Vector3f rest=b.rest;float[]v=pose[i];if(b.parent<0)globals[i].identity().translate(rest);else{Vector3f pr=bones.get(b.parent).rest;globals[i].set(globals[b.parent]).translate(rest.x-pr.x,rest.y-pr.y,rest.z-pr.z);}globals[i].translate(v[3],v[4],v[5]);if(showSaw&&crawlState!=null&&(b.name.equals("upper_arm_l")||b.name.equals("upper_arm_r")))globals[i].rotateX(-1.25F*crawlState.crawl-1.30F*crawlState.swim);globals[i].rotateZ(v[2]).rotateY(v[1]).rotateX(v[0]);skin[i].set(globals[i]).translate(-rest.x,-rest.y,-rest.z);normals[i].set(globals[i]);}
    }
    @Override public void m_7695_(PoseStack p,VertexConsumer ignored,int light,int overlay,float red,float green,float blue,float alpha){
        // The supplied VertexConsumer is ignored in favor of the stored buffers. The pose push
        // here is popped after all meshes are drawn.
        if(buffers==null)return;long start=PROFILE?System.nanoTime():0;p.m_85836_();p.m_85837_(0,1.5,0);var last=p.m_85850_();Matrix4f matrix=last.m_252922_();Matrix3f normalMatrix=last.m_252943_();
        // Texture-2 meshes are skipped unless enraged. When the two bone ids differ and the weight
        // is below 0.999, two skinned results are mixed; weight 0.25 gives 0.25 of the first plus
        // 0.75 of the second. A near-zero normal is replaced by straight up before the pose-stack
        // matrices apply.
        for(Mesh mesh:meshes){if(mesh.texture==2&&!showSaw)continue;float[]v=mesh.vertices,t=mesh.transformed;for(int i=0,j=0;i<v.length;i+=11,j+=6){int b0=(int)v[i+8],b1=(int)v[i+9];float w=v[i+10];skin[b0].transformPosition(position.set(v[i],v[i+1],v[i+2]));normals[b0].transform(normal.set(v[i+3],v[i+4],v[i+5]));if(b0!=b1&&w<.999F){skin[b1].transformPosition(otherPosition.set(v[i],v[i+1],v[i+2]));position.mul(w).fma(1-w,otherPosition);normals[b1].transform(otherNormal.set(v[i+3],v[i+4],v[i+5]));normal.mul(w).fma(1-w,otherNormal);}if(normal.lengthSquared()>1.0e-5F)normal.normalize();else normal.set(0,1,0);matrix.transformPosition(position);normalMatrix.transform(normal);t[j]=position.x;t[j+1]=position.y;t[j+2]=position.z;t[j+3]=normal.x;t[j+4]=normal.y;t[j+5]=normal.z;}
        // Texture 4 draws with the fabric type; during the reveal it turns almost black while the
        // others are dimmed. If the batch declines the mesh, each quad index is emitted one vertex
        // at a time, reading the uv from the source array.
        VertexConsumer consumer=buffers.m_6299_(TYPES[mesh.texture==4?0:mesh.texture]);float r=red,g=green,b=blue;if(mesh.texture==4&&bookReveal>=0){r=g=b=.008F;}else if(bookReveal>=0){r*=.86F;g*=.78F;b*=.75F;}if(PROFILE)renderVertices+=mesh.quads.length;if(!vertexBatch.submit(consumer,v,t,mesh.quads,light,overlay,r,g,b,alpha))for(int index:mesh.quads){int out=index*6,uv=index*11;consumer.m_5954_(t[out],t[out+1],t[out+2],r,g,b,alpha,v[uv+6],v[uv+7],overlay,light,t[out+3],t[out+4],t[out+5]);}}
        // Pops the push made before drawing, then records elapsed time, call count and the longest
        // call when profiling.
        p.m_85849_();if(PROFILE){long n=System.nanoTime()-start;renderNanos+=n;renderCalls++;maxRenderNanos=Math.max(maxRenderNanos,n);}
    }
}

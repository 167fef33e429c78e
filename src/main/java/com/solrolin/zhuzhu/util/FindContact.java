/*
 * Looks up groups, departments and users in the shared contact cache Constants.allContact by IM
 * number, URL, group id or name. Each lookup walks the relevant list from index 0, skips null
 * entries, and returns the first match, its position, or for name searches every entry whose name
 * contains the text. When the cache or its list is null, lookups return null or -1 and name
 * searches return an empty list. Returned positions refer to the current lists.
 */
package com.solrolin.zhuzhu.util;

import com.solrolin.zhuzhu.entity.Account;
import com.solrolin.zhuzhu.entity.Constants;
import com.solrolin.zhuzhu.entity.Department;
import com.solrolin.zhuzhu.entity.Group;

import java.util.ArrayList;
import java.util.List;

public class FindContact {
	/**
	 * 通过群聊IM号找群群信息
	 * @param imid
	 * @return
	 */
	public static Group findGroupByImid(String imid){
		// Both the cache and its group list are checked, so a cache that is not yet loaded yields
		// null instead of an exception.
		if(Constants.allContact!=null&&Constants.allContact.getGroup()!=null){
			List<Group> list=Constants.allContact.getGroup();
			for(int i=0;i<list.size();i++){
				Group group=list.get(i);
				if(group!=null){
					String id=group.getImid();
					// Groups without an IM number are skipped, so a null imid argument never
					// matches.
					if(id!=null&&id.equals(imid)){
						return group;
					}
				}
			}
		}
		return null;
	}
	/**
	 * 通过URL找群信息
	 * @param url
	 * @return
	 */
	public static Group findGroupByUrl(String url){
		if(Constants.allContact!=null&&Constants.allContact.getGroup()!=null){
			List<Group> list=Constants.allContact.getGroup();
			for(int i=0;i<list.size();i++){
				Group group=list.get(i);
				if(group!=null){
					String URL=group.getUrl();
					if(URL.equals(url)){
						return group;
					}
				}
			}
		}
		return null;
	}
	/**
	 * 通过群聊ID找群群信息
	 * @param gid
	 * @return
	 */
	public static Group findGroupById(String gid) {
		if(Constants.allContact!=null&&Constants.allContact.getGroup()!=null){
			List<Group> list=Constants.allContact.getGroup();
			for(int i=0;i<list.size();i++){
				Group group=list.get(i);
				if(group!=null){
					// Although the parameter is called gid, the match is against the group's IM
					// number, the same field findGroupByImid uses.
					String id=group.getImid();
					if(id.equals(gid)){
						return group;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 通过IM号找部门
	 * @param imid
	 * @return
	 */
	public static Department findDepartmentByImid(String imid){
		if(Constants.allContact!=null&&Constants.allContact.getDepart()!=null){
			List<Department> list=Constants.allContact.getDepart();
			for(int i=0;i<list.size();i++){
				Department dep=list.get(i);
				if(dep!=null){
					String id=dep.getImid();
					if(id.equals(imid)){
						return dep;
					}
				}
			}
		}
		return null;
	}
	public static int findGroupIdByImid(String imid){
		if(Constants.allContact!=null&&Constants.allContact.getGroup()!=null){
			List<Group> list=Constants.allContact.getGroup();
			for(int i=0;i<list.size();i++){
				Group group=list.get(i);
				if(group!=null){
					String id=group.getImid();
					if(id!=null&&id.equals(imid)){
						// Returns the position in the group list rather than the group itself, and
						// -1 when nothing matches.
						return i;
					}
				}
			}
		}
		return -1;
	}
	
	public static int findGroupIdById(String gid){
		if(Constants.allContact!=null&&Constants.allContact.getGroup()!=null){
			List<Group> list=Constants.allContact.getGroup();
			for(int i=0;i<list.size();i++){
				Group group=list.get(i);
				if(group!=null){
					// The numeric id is turned into text before comparing, so gid "12" matches a
					// group whose getId is 12 but "012" or " 12" does not.
					String id=group.getId()+"";
					if(id.equals(gid)){
						return i;
					}
				}
			}
		}
		return -1;
	}
	
	/**
	 * 通过IM号找部门位置
	 * @param imid
	 * @return
	 */
	public static int findDepIndexByImid(String imid){
		if(Constants.allContact!=null&&Constants.allContact.getDepart()!=null){
			List<Department> list=Constants.allContact.getDepart();
			for(int i=0;i<list.size();i++){
				Department dep=list.get(i);
				if(dep!=null){
					String id=dep.getImid();
					if(id.equals(imid)){
						return i;
					}
				}
			}
		}
		return -1;
	}	
	/**
	 * 通过IM号找用户位置
	 * @param imid
	 * @return
	 */
	public static int findUserIndexByImid(String imid){
		if(Constants.allContact!=null&&Constants.allContact.getUser()!=null){
			List<Account> list=Constants.allContact.getUser();
			for(int i=0;i<list.size();i++){
				Account dep=list.get(i);
				if(dep!=null){
					String id=dep.getImid();
					if(id.equals(imid)){
						return i;
					}
				}
			}
		}
		return -1;
	}
	/**
	 * 通过IM号找用户
	 * @param imid
	 * @return
	 */
	public static Account findUserByImid(String imid){
		if(Constants.allContact!=null&&Constants.allContact.getUser()!=null){
			List<Account> list=Constants.allContact.getUser();
			for(int i=0;i<list.size();i++){
				Account dep=list.get(i);
				if(dep!=null){
					String id=dep.getImid();
					if(id.equals(imid)){
						return dep;
					}
				}
			}
		}
		return null;
	}
	/**
	 * 根据姓名得到人员列表
	 * @param name
	 * @return
	 */
	public static List<Account> findUserListByName(String name){
		// The result list is created first, so callers get an empty list rather than null when the
		// cache is absent or nothing matches.
		List<Account> noteList=new ArrayList<>();
		if(Constants.allContact!=null&&Constants.allContact.getUser()!=null){
			List<Account> list=Constants.allContact.getUser();
			for(int i=0;i<list.size();i++){
				Account dep=list.get(i);
				if(dep!=null){
					String user_name=dep.getRealname();
					// Substring match: name "Li" selects both "Li Ming" and "Xiao Li", and an
					// empty string matches any realname.
					if(user_name.indexOf(name)!=-1){
						noteList.add(dep);
					}
				}
			}
		}
		return noteList;	
	}
	public static List<Group> findGroupsByName(String name) {
		List<Group> noteList=new ArrayList<>();
		if(Constants.allContact!=null&&Constants.allContact.getGroup()!=null){
			List<Group> list=Constants.allContact.getGroup();
			for(int i=0;i<list.size();i++){
				Group group=list.get(i);
				if(group!=null){
					String group_name=group.getName();
					// Same substring rule as findUserListByName, applied to group names; results
					// keep the order of the group list.
					if(group_name.indexOf(name)!=-1){
						noteList.add(group);
					}
				}
			}
		}
		return noteList;		
	}
}
